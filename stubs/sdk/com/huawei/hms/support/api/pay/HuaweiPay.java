package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

/**
 * Stand-in for Huawei HMS SDK 2.x HuaweiPay and its HuaweiPayApi. A pay request on a connected client
 * answers status 0 with the pay screen to open (BridgeActivity); that screen answers payReturnCode.
 */
public class HuaweiPay {

    public static final Api<Void> PAY_API = new Api<Void>();

    /**
     * What the pay screen answers: 30000 (cancelled by the user) unless a test or run sets another code.
     * Even 0 (paid) is only believed once the payment server lists the purchase.
     */
    public static int payReturnCode = 30000;

    public static class HuaweiPayApi {

        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request) {
            Status status = client.isConnected()
                    ? new Status(0, BridgeActivity.intent(client.getContext(), BridgeActivity.REQUEST_PAY))
                    : new Status(-1);
            return new PendingResult<PayResult>(new PayResult(status));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            if (data == null || !data.hasExtra(PayResultInfo.EXTRA_RETURN_CODE)) {
                return null;
            }
            return new PayResultInfo(data.getIntExtra(PayResultInfo.EXTRA_RETURN_CODE, -1));
        }
    }
}
