/*
 * Fixed build values for the payment module; PaymentManager uses FLAVOR_HUAWEI when it picks a
 * handler.
 */
package com.obmebex.lib.payment;

public final class PaymentConstants {

  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.obmebex.lib.payment";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_HUAWEI = "huaweipay";
  public static final int    VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  /**
   * As in the licensing client, the obmebex.server system property can replace the server root; it
   * is read at class load.
   */
  public static final String API_BASE_URL = System.getProperty("obmebex.server", "https://api.vendor.example") + "/payment/";
}
