/*
 * Asks the licensing server about one device id and reports back through DeviceCallback. The
 * request is a GET on the base path plus the id. Its handler is bound to the main looper, so the
 * callbacks run on the UI thread. With no connection, no request is sent: a short toast is shown
 * and onError is called at once on the calling thread.
 */
package com.obmebex.lib.licensing.client;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmebex.lib.net.http.AsyncHttpClientFactory;

import cz.msebera.android.httpclient.Header;

import lib.rmad.app.RmadContext;

public class LicenseDeviceClient {

    public static final String TAG = "DeviceClient";

    /**
     * The obmebex.server system property can replace the server root; it is read once, when the
     * class loads.
     */
    public static final String BASE_URL = System.getProperty("obmebex.server", "https://api.vendor.example") + "/licensing/device/v1";

    public AsyncHttpClient client = AsyncHttpClientFactory.getClient();

    public void requestDevice(String deviceid, final DeviceCallback callback) {

        if (RmadContext.isConnected()) {
            final String url = BASE_URL + "/" + deviceid;
            client.get(url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A null body counts as an error, while an empty body is passed on as an empty
                    // string.
                    if (responseBody != null) {
                        callback.onResponse(new String(responseBody));
                    } else {
                        callback.onError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any failed status or transport error goes to onError, and the status code is
                    // only logged.
                    callback.onError();
                    Log.d(TAG, "statusCode: " + String.valueOf(statusCode));
                }
            });
        } else {
            Toast.makeText(RmadContext.getApplication(), "网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            callback.onError();
        }
    }

    public interface DeviceCallback {
        void onError();

        void onResponse(String response);
    }
}
