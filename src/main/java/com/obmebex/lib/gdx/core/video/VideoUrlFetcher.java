/*
 * Resolves a video id to an MP4 download URL over HTTP. fetchVideoUrl downloads a template list
 * from DATA_URL through a disk-cached OkHttp client and splits it on ';'. For each template it
 * fills in $CLIENT_IP, $CLIENT_TS and $VID, fetches the JSON at the result and returns the first
 * cdn_url containing "mp4" in data.stream[].segs[]. Network or parse failures move on to the next
 * template, and null means no template yielded an address.
 */
package com.obmebex.lib.gdx.core.video;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.net.http.HttpClients;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.core.ServerConfig;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideoUrlFetcher {

    /**
     * 10 MiB, the size limit of the OkHttp response cache kept under CACHE_DIR in local storage.
     */
    static final int CACHE_SIZE_BYTES = 10 * 1024 * 1024;

    static final String CACHE_DIR = "okhttp/cache";
    /**
     * Used for $CLIENT_IP when ServiceLocator reports no client IP.
     */
    static final String FALLBACK_IP = "192.168.1.200";
    /**
     * Built once, when the class loads, from ServerConfig.ossBaseUrl; a later change to that value
     * is not seen.
     */
    static final String DATA_URL = ServerConfig.ossBaseUrl + "/video/v2.1/data/youku-1.1.txt";

    /**
     * 获取有效的 download URL
     *
     * @param videoID 视频ID
     * @return download URL / null
     */
    public String fetchVideoUrl(String videoID) {
        String template = fetchTemplateData();
        if (template == null) {
            return null;
        }

        // Example: "a?v=$VID; ;b" gives three entries, and the blank middle one is skipped after
        // trim.
        String[] templates = template.split(";");
        for (int i = 0; i < templates.length; i++) {
            String url = templates[i];
            if (url == null) {
                continue;
            }

            url = url.trim();
            // An empty entry (a trailing ';' or a blank line) names no address.
            if (url.length() == 0) {
                continue;
            }

            // The IP and timestamp are read again for each template, so each request carries the
            // current time in milliseconds.
            String clientIp = ServiceLocator.getInstance().getClientIp();
            if (clientIp == null) {
                clientIp = FALLBACK_IP;
            }

            String ts = String.valueOf(System.currentTimeMillis());

            // String.replace swaps every occurrence of each placeholder, in this order.
            url = url.replace("$CLIENT_IP", clientIp)
                    .replace("$CLIENT_TS", ts)
                    .replace("$VID", videoID);

            String json = fetchJson(url);

            if (json == null) {
                continue;
            }

            String mp4 = parseMp4Url(json);
            if (mp4 != null) {
                return mp4;
            }
        }

        return null;
    }

    /**
     * 获取优酷地址模板
     */
    private String fetchTemplateData() {
        // A new cached client is built on each call, and its cache is closed in finally.
        OkHttpClient client = HttpClients.newClient(new Cache(Gdx.files.local(CACHE_DIR).file(), CACHE_SIZE_BYTES));
        Request request = new Request.Builder()
                .url(DATA_URL)
                .build();
        try {
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }

            // OkHttp does not throw on an error status, so a non-success response still returns
            // its body text here.
            return body.string();
        } catch (IOException e) {
            if (GameConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (client.cache() != null) {
                try {
                    client.cache().close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * 获取优酷 json 数据
     */
    private String fetchJson(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Uses the client HttpClients.getClient returns, not a newly built cached one.
        OkHttpClient client = HttpClients.getClient();

        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            if (GameConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 解析 mp4 URL
     */
    private String parseMp4Url(String json) {
        // Any exception, including a missing data, stream, segs or cdn_url field, ends the search
        // in this JSON and returns null.
        try {
            JsonValue data = new JsonReader().parse(json);
            JsonValue stream = data.get("data").get("stream");
            for (int i = 0; i < stream.size; i++) {
                JsonValue segs = stream.get(i).get("segs");
                for (int j = 0; j < segs.size; j++) {
                    String url = segs.get(j).getString("cdn_url");
                    // A substring test, so a cdn_url with "mp4" anywhere matches; streams and
                    // segments are tried in order.
                    if (url.contains("mp4")) {
                        return url;
                    }
                }
            }
        } catch (Exception e) {
            if (GameConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
