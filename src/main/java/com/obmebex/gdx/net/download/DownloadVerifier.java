package com.obmebex.gdx.net.download;

import okhttp3.Response;

/**
 * Accepts or rejects a download's HTTP response before its body is read.
 */
public interface DownloadVerifier {

    boolean verify(Response response);
}
