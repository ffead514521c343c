package com.obmebex.gdx.net.http;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The shared okhttp client, and clients with their own cache built from it.
 */
public class HttpClients {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static OkHttpClient newClient(Cache cache) {
        return getClient().newBuilder().cache(cache).build();
    }
}
