package com.huawei.hms.support.api.entity.pay;

/**
 * Stand-in for Huawei HMS SDK 2.x PayReq: the signed order handed to the pay API.
 */
public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String url;
    public int sdkChannel;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
}
