package com.obmebex.lib.net.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one loopj client the API clients share.
 */
public class AsyncHttpClientFactory {

    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
