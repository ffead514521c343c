/*
 * Hosts the Huawei payment flow and keeps one HuaweiApiClient for the pay API. The client is
 * connected in onStart and disconnected in onStop, and is exposed through getApiClient. Results
 * that carry REQUEST_PAY are read into a PayResultInfo. Each return code is either reported to the
 * payment callback or, on success, handed on to HuaweiPaymentHandler.startPayment. A REQUEST_RETRY
 * result reruns the handler only if Huawei Mobile Services now reports that it is available.
 */
package com.obmebex.lib.payment.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.handler.HuaweiPaymentHandler;
import com.obmebex.lib.payment.result.PaymentError;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPaymentPayActivity extends PaymentBaseActivity {

    public static final String LOG_TAG = "HuaweiPaymentPayAct";

    /**
     * Request codes matched in onActivityResult. Whatever starts the pay or retry activity must
     * use these values, or its result is ignored.
     */
    public static final int REQUEST_PAY = 4001;
    public static final int REQUEST_RETRY = 4002;
    /**
     * Built once in onStart and reused afterwards. It stays null when the services check fails,
     * and every use checks for null.
     */
    private HuaweiApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PAY) {

            // A null PayResultInfo is reported by handlePayResult with the same result as an
            // unknown return code.
            PayResultInfo payResult = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
            handlePayResult(payResult);
        } else if (requestCode == REQUEST_RETRY) {
            // No retry while the activity is finishing, since the handler would run against an
            // activity that is going away.
            if (isFinishing() == false) {
                // 再次检查华为sdk是否可用
                if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this, 20503000) == ConnectionResult.SUCCESS) {
                    // Any other availability result ends the retry silently, with nothing reported
                    // to the payment callback.
                    HuaweiPaymentHandler.create(this).execute();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Built only on the first start that passes the availability check; later starts just
        // reconnect the existing client.
        if (apiClient == null) {
            if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this, 20503000) == ConnectionResult.SUCCESS) {
                apiClient = new HuaweiApiClient.Builder(this)
                        .addApi(HuaweiPay.PAY_API)
                        .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                Log.i(LOG_TAG, "huawei client connection failed");
                            }
                        })
                        .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected() {
                                Log.i(LOG_TAG, "huawei client connected");
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                Log.i(LOG_TAG, "huawei client connection suspended");
                            }
                        })
                        .build();
            }
        }

        // Connecting on every start pairs with the disconnect in onStop, so the client is only
        // connected between the two.
        if (apiClient != null) {
            apiClient.connect(this);
        }
    }

    @Override
    public void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }

        super.onStop();
    }

    public HuaweiApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Maps the result to the next step. Return code 0 continues with the handler's startPayment,
     * 30000 reports PaymentError(1, 5), and any other code or a null result reports
     * PaymentError(1, 3). Each report is skipped when no payment callback is registered.
     */
    private void handlePayResult(PayResultInfo payResult) {
        if (payResult != null) {
            final Map<String, Object> data = new HashMap<String, Object>();
            data.put("returnCode", payResult.getReturnCode());

            // 0: success, 30000: cancelled by user
            if (payResult.getReturnCode() == 0) {
                HuaweiPaymentHandler.create(this).startPayment((Activity) this);
            } else if (payResult.getReturnCode() == 30000) {
                if (PaymentManager.getInstance().getPaymentCallback() != null) {
                    PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 5));
                }
            } else {
                if (PaymentManager.getInstance().getPaymentCallback() != null) {
                    PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 3));
                }
            }
        } else {
            if (PaymentManager.getInstance().getPaymentCallback() != null) {
                PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 3));
            }
        }
    }
}
