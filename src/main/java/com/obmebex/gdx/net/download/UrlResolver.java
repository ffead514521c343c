package com.obmebex.gdx.net.download;

/**
 * Maps a stored URL to the URL actually fetched; null means it cannot be fetched.
 */
public interface UrlResolver {

    String resolve(String url);
}
