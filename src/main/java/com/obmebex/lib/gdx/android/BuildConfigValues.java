/*
 * Fixed build constants; BaseGdxAndroidApplication compares BUILD_TYPE with "debug", so with
 * "release" debug mode stays off.
 */
package com.obmebex.lib.gdx.android;

public final class BuildConfigValues {

  public static final boolean DEBUG_MODE = false;

  public static final String PACKAGE_NAME = "com.obmebex.lib.gdx.android";

  public static final String BUILD_TYPE = "release";

  public static final String PAYMENT_CHANNEL = "huaweipay";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
