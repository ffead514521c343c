/*
 * Asks the payment server to create a Huawei order for a user and hands the parsed HuaweiOrder
 * back through OrderCallback. createOrder checks connectivity first, then posts the form
 * parameters to a per-user URL. Every outcome leads to one callback call: offline, HTTP failure,
 * an empty body and an unparsable body all go to onFailure.
 */
package com.obmebex.lib.payment.api;

import android.os.Looper;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obmebex.lib.net.http.AsyncHttpClientFactory;
import com.obmebex.ws.auth.data.v2.HuaweiOrder;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class HuaweiOrderClient extends BaseClient {

    public static final String TAG = "HuaweiOrderClient";

    /**
     * Read once when the class loads; the obmebex.server system property replaces the default
     * server root.
     */
    public static final String BASE_URL = System.getProperty("obmebex.server", "https://api.kidsapp.example") + "/payment/v1.0/huawei";

    public AsyncHttpClient httpClient;

    public interface OrderCallback {
        void onSuccess(HuaweiOrder huaweiOrder);

        void onFailure();
    }
    public HuaweiOrderClient() {
        httpClient = AsyncHttpClientFactory.getClient();
    }

    /**
     * When offline, onFailure runs at once on the caller's thread and no request is sent.
     */
    public void createOrder(String userId, Map<String, String> postParams, final OrderCallback callback) {
        if (!isConnected()) {
            callback.onFailure();
        } else {
            // For userId u42 the post goes to BASE_URL/u42/orders; userId is inserted as given,
            // without encoding.
            final String url = BASE_URL + "/" + userId + "/orders";
            Log.d(TAG, "createOrder:" + url);
            RequestParams requestParams = new RequestParams(postParams);

            // Passing the main looper makes both handler methods, and so the callback, run on the
            // main thread.
            httpClient.post(url, requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A body that is empty or not valid JSON for HuaweiOrder is reported as a
                        // plain failure.
                        HuaweiOrder huaweiOrder = responseBody == null ? null : new GsonBuilder().create().fromJson(new String(responseBody), HuaweiOrder.class);
                        if (huaweiOrder != null) {
                            callback.onSuccess(huaweiOrder);
                        } else {
                            callback.onFailure();
                        }
                    } catch (JsonSyntaxException e) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callback.onFailure();
                }
            });
        }
    }
}
