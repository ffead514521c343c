package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS SDK 2.x Api: names an HMS API (sign-in, pay) that a client adds.
 */
public class Api<O> {
}
