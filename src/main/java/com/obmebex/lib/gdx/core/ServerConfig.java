package com.obmebex.lib.gdx.core;

import com.obmebex.gdx.config.BuildConfig;

/**
 * 服务器接口相关字段配置
 */
public class ServerConfig {

    /**
     * The debug or release host is fixed once at class load from BuildConfig.DEBUG.
     */
    public static String ossBaseUrl = BuildConfig.DEBUG ? "https://oss.dev.learning.example" : "https://oss.learning.example";

    public static String apiBaseUrl = BuildConfig.DEBUG ? "https://api.dev.learning.example" : "https://api.learning.example";

    public static boolean enabled = true;

    /**
     * Null until set. The token and session key start empty instead.
     */
    public static String userId;

    public static String authToken = "";

    public static String sessionKey = "";

}
