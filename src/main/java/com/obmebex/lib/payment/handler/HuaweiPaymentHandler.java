/*
 * Runs one Huawei in-app purchase. execute shows the loading state and asks the server for an
 * order through HuaweiOrderClient, then hands the order to the HMS pay API. The loadingView set in
 * the constructor must be a HuaweiPaymentPayActivity, because startPayment casts it to get the
 * HuaweiApiClient and uses it to start the pay and resolution screens. Failures go to
 * PaymentManager's payment callback when one is registered. A successful pay only launches the HMS
 * screen, whose result returns to the activity under REQUEST_PAY.
 */
package com.obmebex.lib.payment.handler;

import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.obmebex.babyutil.view.LoadingView;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.api.HuaweiOrderClient;
import com.obmebex.lib.payment.handler.flow.PaymentFlow;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.result.PaymentError;
import com.obmebex.lib.payment.view.pay.HuaweiPaymentPayActivity;
import com.obmebex.ws.auth.data.v2.HuaweiOrder;

public class HuaweiPaymentHandler extends PaymentFlow {

    public static final String TAG = "HuaweiPaymentHandler";

    public static HuaweiPaymentHandler create(LoadingView loadingView) {
        return new HuaweiPaymentHandler(loadingView);
    }

    public HuaweiPaymentHandler(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void execute() {
        showStartingPurchase();
        // showStartingPurchase runs before the request so the loading state is visible while the
        // order is created.
        createOrder();
    }

    private void createOrder() {
        new HuaweiOrderClient().createOrder(UserManager.getInstance().getUserId(), buildPostParams(), new HuaweiOrderClient.OrderCallback() {
            @Override
            public void onSuccess(HuaweiOrder huaweiOrder) {
                startPayment(huaweiOrder);
            }

            @Override
            public void onFailure() {
                // A failed order creation hides the loading view and reports PaymentError(1, 1);
                // nothing is reported if no payment callback is registered.
                hideLoading();
                if (PaymentManager.getInstance().getPaymentCallback() != null) {
                    PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 1));
                }
            }
        });
    }

    private void startPayment(final HuaweiOrder huaweiOrder) {
        // Throws ClassCastException if loadingView is any other kind of LoadingView.
        final HuaweiApiClient mHuaweiApiClient = ((HuaweiPaymentPayActivity) loadingView).getApiClient();
        if (mHuaweiApiClient != null) {
            if (mHuaweiApiClient.isConnected()) {
                hideLoading();
                // Building and sending the pay request runs on the activity's UI thread, whatever
                // thread startPayment was called on.
                loadingView.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PayReq payReq = buildPayRequest(huaweiOrder);
                        // pay
                        PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(mHuaweiApiClient, payReq);
                        // callback to receive the result of pay
                        payResult.setResultCallback(new ResultCallback<PayResult>() {
                            @Override
                            public void onResult(PayResult payResult) {
                                Status status = payResult.getStatus();
                                // On status 0 the HMS pay screen is started for result under
                                // REQUEST_PAY, so the outcome arrives in the activity's
                                // onActivityResult rather than here. Status -1 reports
                                // PaymentError(1, 9). Other status codes report nothing in this
                                // callback.
                                if (status.getStatusCode() == 0) {
                                    try {
                                        payResult.getStatus().startResolutionForResult(loadingView, HuaweiPaymentPayActivity.REQUEST_PAY);
                                    } catch (IntentSender.SendIntentException e) {
                                        if (PaymentManager.getInstance().getPaymentCallback() != null) {
                                            PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 9, e.getMessage()));
                                        }
                                    }
                                } else if (status.getStatusCode() == -1) {
                                    if (PaymentManager.getInstance().getPaymentCallback() != null) {
                                        PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 9));
                                    }
                                }
                            }
                        });
                    }
                });
            } else if (mHuaweiApiClient.isConnecting()) {
                // While the client is still connecting, startPayment checks again every 100 ms on
                // the main looper until the client is connected or stops connecting; the loading
                // view stays shown meanwhile.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPayment(huaweiOrder);
                    }
                }, 100);
            } else {
                // Not connected: connects, then retries as above while it connects, unless the
                // activity is finishing.
                mHuaweiApiClient.connect(loadingView);
                if (mHuaweiApiClient.isConnecting() && !loadingView.isFinishing()) {
                    startPayment(huaweiOrder);
                }
            }

        } else {
            // Without an API client the loading view is hidden and HMS availability is checked. A
            // user-resolvable result opens the HMS resolution screen under REQUEST_RETRY, and any
            // exception from that screen is only printed. No payment result is reported in this
            // branch.
            hideLoading();
            int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(loadingView, 20503000);
            if (HuaweiApiAvailability.getInstance().isUserResolvableError(result)) {
                try {
                    HuaweiApiAvailability.getInstance().resolveError(loadingView, result, HuaweiPaymentPayActivity.REQUEST_RETRY);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private PayReq buildPayRequest(HuaweiOrder huaweiOrder) {
        // Copies each order field the server returned into the HMS pay request; serviceCatalog and
        // extReserved are set to constants rather than taken from the order.
        PayReq payReq = new PayReq();
        payReq.productName = huaweiOrder.getProductName();
        payReq.productDesc = huaweiOrder.getProductDescription();
        payReq.merchantId = huaweiOrder.getMerchantId();
        payReq.applicationID = huaweiOrder.getAppId();
        payReq.amount = huaweiOrder.getAmount();
        payReq.requestId = huaweiOrder.getRequestId();
        payReq.url = huaweiOrder.getNotifyUrl();
        payReq.sdkChannel = huaweiOrder.getSdkChannel();
        payReq.urlVer = huaweiOrder.getUrlVersion();
        payReq.sign = huaweiOrder.getSign();
        payReq.merchantName = huaweiOrder.getMerchantName();
        payReq.serviceCatalog = "10";
        payReq.extReserved = "";

        return payReq;
    }
}
