/*
 * Downloads the market list for the current ServerConfig.userId and falls back to a shared default
 * list when that fetch fails. fetchMarketData issues the first request through requestJson; on any
 * error it issues a second request to default.json with the caller's callback, so the caller sees
 * success from either file or the error of the second. requestJson runs asynchronously through
 * OkHttp with an on-disk cache. It treats a body holding <Error> as a missing file and parses
 * anything else as a JSON array of MarketData.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.net.http.HttpClients;
import com.obmebex.lib.gdx.core.ServerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用市场数据管理类
 */
public class MarketManager {

    private static final String VERSION = "v1.1";
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes (10 MiB) for the HTTP disk cache.
     */
    private static final int CACHE_SIZE = 1024 * 1024 * 10;
    private static final String CACHE_DIR = "okhttp/cache/core-market";
    /**
     * VERSION sits in every market path, so data and images for one version share the prefix
     * ServerConfig.ossBaseUrl + "/core/market/v1.1".
     */
    private static final String DATA_URL = ServerConfig.ossBaseUrl + "/core/market/" + VERSION + "/data";
    public static final String IMAGE_URL = ServerConfig.ossBaseUrl + "/core/market/" + VERSION + "/image";
    public static final String IMAGE_IOS_URL = ServerConfig.ossBaseUrl + "/core/market/" + VERSION + "/image_ios";
    public static final String INSTALLED_ICON_URL = IMAGE_URL + "/installed.png"; // 已下载图标
    public static final String TAG = "Core-" + MarketManager.class.getSimpleName();

    public MarketManager() {
    }

    public void fetchMarketData(final MarketCallback callback) {
        // For a userId of "abc" the first request targets DATA_URL + "/abc.json".
        final String dataUrl = DATA_URL + "/" + ServerConfig.userId + ".json";
        final String defaultDataUrl = DATA_URL + "/default.json";
        requestJson(dataUrl, new MarketCallback() {

            @Override
            public void onSuccess(List<MarketData> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {
                // 若对应渠道配置不存在，则访问默认配置
                requestJson(defaultDataUrl, callback);
            }

        });
    }

    private void requestJson(String url, final MarketCallback callback) {
        // Each request builds a new client and Cache on the same directory. The cache is closed on
        // both the success and the failure path before the callback runs, as onError opens the next.
        final OkHttpClient client = HttpClients.newClient(new Cache(Gdx.files.local(CACHE_DIR).file(), CACHE_SIZE));
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; both handlers, and so the caller's callback, run on OkHttp's
        // dispatcher thread rather than the render thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (client.cache() != null) {
                    try {
                        client.cache().close();
                    } catch (IOException ex) {
                        // do nothing here
                    }
                }
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (GameConfig.debugLog) {
                    Gdx.app.log(TAG, "market json data:" + json);
                }
                if (client.cache() != null) {
                    try {
                        client.cache().close();
                    } catch (IOException e) {
                        // do nothing here
                    }
                }
                // 若远程服务返回XML数据，则判定为对应渠道的json数据不存在，需要访问请求默认数据
                if (json.contains("<Error>")) {
                    callback.onError(new Exception("market json for the channel does not exist"));
                } else {
                    Json jsonReader = new Json();
                    // libGDX Json reads the body as an array and builds each element as a
                    // MarketData, matching object keys to the field names app, packageName,
                    // bundleId and appleId.
                    List<MarketData> list = jsonReader.fromJson(ArrayList.class, MarketData.class, json);
                    callback.onSuccess(list);
                }
            }

        });
    }

    public interface MarketCallback {

        void onSuccess(List<MarketData> data);

        void onError(Throwable throwable); // 出现异常情况

    }

}
