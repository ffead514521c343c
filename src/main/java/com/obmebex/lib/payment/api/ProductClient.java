/*
 * Fetches product lists and the list of purchased products for a user from the payment server, and
 * delivers them through two callback interfaces. getProducts uses the shared AsyncHttpClient and
 * reports on the main looper. getPurchasedProducts uses the OkHttp client from HttpClients and
 * reports on OkHttp's callback thread. Both check connectivity first and call their failure method
 * at once when offline. Both turn a null or unparsable JSON body into a failure rather than an
 * empty result.
 */
package com.obmebex.lib.payment.api;

import android.os.Looper;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.net.http.HttpClients;
import com.obmebex.lib.net.http.AsyncHttpClientFactory;
import com.obmebex.ws.auth.data.v2.ClientProduct;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProductClient extends BaseClient {

    public static final String TAG = "ProductClient";
    /**
     * Read once at class load; the obmebex.server system property replaces the default server
     * root.
     */
    public static final String BASE_URL = System.getProperty("obmebex.server", "https://api.kidsapp.example") + "/payment/v1.0/products";

    public AsyncHttpClient httpClient;

    public ProductClient() {
        httpClient = AsyncHttpClientFactory.getClient();
    }

    /**
     * The callbacks run on the main looper. A missing or empty body or bad JSON is reported as a
     * failure, not as an empty list.
     */
    public void getProducts(String userId, String moduleId, String channel, final ProductCallback callback) {
        // Offline means onFailure runs synchronously on the caller's thread.
        if (!isConnected()) {
            callback.onFailure();
        } else {
            String url;
            // A null or empty userId requests the general list, e.g. BASE_URL/m1 for moduleId m1.
            // Otherwise it requests the user's available list, e.g. BASE_URL/available/u42/m1/c1
            // for channel c1.
            if (userId == null || userId.equals("")) {
                url = BASE_URL + "/" + moduleId;
            } else {
                url = BASE_URL + "/available/" + userId + "/" + moduleId + "/" + channel;
            }

            httpClient.get(url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        try {
                            String productDetailsJson = new String(responseBody);
                            // The TypeToken keeps the generic element type so Gson builds
                            // ClientProduct objects; a JSON null literal parses to null and is
                            // sent to onFailure.
                            List<ClientProduct> productsList = new GsonBuilder().create().fromJson(productDetailsJson, new TypeToken<List<ClientProduct>>() {
                            }.getType());
                            if (productsList != null) {
                                callback.onSuccess(productsList);
                            } else {
                                callback.onFailure();
                            }
                        } catch (JsonSyntaxException e) {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    callback.onFailure();
                    // The status code is logged only after the callback has already run.
                    Log.d(TAG, "statusCode: " + String.valueOf(statusCode));
                }
            });
        }
    }

    public interface ProductCallback {
        void onSuccess(List<ClientProduct> products);

        void onFailure();
    }

    /**
     * Unlike getProducts, this uses OkHttp, so onSuccess and onFailure run on an OkHttp worker
     * thread, not the main thread; callers must switch threads before touching UI.
     */
    public void getPurchasedProducts(String userId, String sdk, final PurchasedProductsCallback callback) {
        if (!isConnected()) {
            callback.onFailure("网络未连接");
        } else {
            final String url = BASE_URL + "/purchase" + "/" + userId + "/" + sdk;

            if (GameConfig.debugMode) {
                Log.d(TAG, "requestPurchasedProducts:" + url);
            }
            OkHttpClient client = HttpClients.getClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // enqueue runs the call asynchronously; this onFailure covers transport errors such as
            // no connection or a timeout.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure("无法连接到网络");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any HTTP status reaches onResponse, so an error body is parsed the same
                        // way as a product list. An IOException while reading the body is thrown
                        // out of onResponse rather than reported through the callback.
                        String productJson = response.body().string();
                        // Gson gets the raw ArrayList type, so each element's runtime type follows
                        // the JSON value rather than String. An empty body yields null, which is
                        // reported as invalid.
                        ArrayList<String> products = new GsonBuilder().create().fromJson(productJson, new ArrayList().getClass());
                        if (products != null) {
                            callback.onSuccess(products);
                        } else {
                            callback.onFailure("Product JSON is invalid");
                        }
                    } catch (JsonSyntaxException e) {
                        callback.onFailure("Product JSON is invalid");
                    }

                }

            });
        }
    }

    public interface PurchasedProductsCallback {
        void onSuccess(ArrayList<String> products);

        void onFailure(String message);
    }
}
