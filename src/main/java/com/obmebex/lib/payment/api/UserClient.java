/*
 * Sends user account requests to the payment server: registering a user on a device, unbinding a
 * user from a device, and requesting an SMS code for a mobile number. Each method checks
 * connectivity through BaseClient and calls onFailure at once when offline. Otherwise it sends one
 * request with the shared AsyncHttpClient, whose handlers run on the main looper. A success hands
 * the raw response body to the callback as a string without parsing it, and any HTTP or transport
 * failure reaches onFailure with no details.
 */
package com.obmebex.lib.payment.api;

import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obmebex.lib.net.http.AsyncHttpClientFactory;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class UserClient extends BaseClient {

    public static final String TAG = "UserClient";

    /**
     * Built once at class load; the obmebex.server system property overrides the server root.
     */
    public static final String BASE_URL = System.getProperty("obmebex.server", "https://api.kidsapp.example") + "/payment/v1.0/users";

    public AsyncHttpClient httpClient;

    public UserClient() {
        httpClient = AsyncHttpClientFactory.getClient();
    }

    public interface RegisterCallback {
        void onSuccess(String result);

        void onFailure();
    }

    /**
     * postParams are sent as form fields; the log line reads the user_id and device keys, which
     * print as null when absent.
     */
    public void registerUser(Map<String, String> postParams, final RegisterCallback callback) {
        if (!isConnected()) {
            callback.onFailure();
        } else {
            final String url = BASE_URL + "/create/user/device";
            RequestParams requestParams = new RequestParams(postParams);
            Log.d(TAG, "register user, user id:" + postParams.get("user_id") + ", device:" + postParams.get("device"));
            httpClient.post(url, requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and passed on
                    // unchanged.
                    callback.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callback.onFailure();
                }
            });
        }
    }

    public interface UnbindCallback {
        void onSuccess(String result);

        void onFailure();
    }

    /**
     * Same flow as registerUser, posting the same kind of form to the unbind path.
     */
    public void unbindUser(Map<String, String> postParams, final UnbindCallback callback) {
        if (!isConnected()) {
            callback.onFailure();
        } else {
            final String url = BASE_URL + "/unbind/user/device";
            RequestParams requestParams = new RequestParams(postParams);
            Log.d(TAG, "unbind user, user id:" + postParams.get("user_id") + ", device:" + postParams.get("device"));
            httpClient.post(url, requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    callback.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callback.onFailure();
                }
            });
        }
    }

    public interface SmsCodeCallback {
        void onSuccess(String result);

        void onFailure();
    }

    public void retrieveSmsCode(String mobileNo, final SmsCodeCallback callback) {
        if (!isConnected()) {
            callback.onFailure();
        } else {
            // The mobile number is placed in the path as given, e.g. mobileNo 123 gives
            // BASE_URL/sms/123; nothing is encoded.
            final String url = BASE_URL + "/sms/" + mobileNo;
            Log.d(TAG, "retrieveSMSCode:" + url);
            // Unlike the other two calls this is a GET, with no form body.
            httpClient.get(url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    callback.onSuccess(new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callback.onFailure();
                }
            });
        }
    }
}
