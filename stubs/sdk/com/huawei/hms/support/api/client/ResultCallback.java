package com.huawei.hms.support.api.client;

/**
 * Stand-in for Huawei HMS SDK 2.x ResultCallback: receives the result of a PendingResult.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
