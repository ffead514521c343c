package com.obmebex.lib.gdx.core;

import com.obmebex.gdx.config.BuildConfig;

/**
 * 服务器接口相关字段配置
 */
public class ServerConfig {

    /**
     * The debug or release host is fixed once at class load from BuildConfig.DEBUG_MODE, which the app sets
     * first. The system property "obmebex.server" points both at another server.
     */
    public static String ossBaseUrl = System.getProperty("obmebex.server", BuildConfig.DEBUG_MODE ? "https://oss.dev.learning.example" : "https://oss.learning.example");

    public static String apiBaseUrl = System.getProperty("obmebex.server", BuildConfig.DEBUG_MODE ? "https://api.dev.learning.example" : "https://api.learning.example");

    public static boolean enabled = true;

    /**
     * Null until set. The token and session key start empty instead.
     */
    public static String userId;

    public static String authToken = "";

    public static String sessionKey = "";

}
