/*
 * Downloads one URL to a local file so that it can be resumed: bytes go to a sibling file with a
 * .download suffix, which is moved to the final path only when its length equals the total size
 * the server reports. run asks the UrlResolver for the address to request, sends a Range request
 * starting at the partial file's length, lets the optional DownloadVerifier reject the response
 * and hands it to handleResponse, which streams the body. The volatile request field doubles as
 * the active flag for isActive and cancel, while the volatile paused and cancelled flags let other
 * threads steer the read loop. Outcomes reach the listener, if set, as completion, failure,
 * cancellation or periodic progress.
 */
package com.obmebex.gdx.net.download;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.net.http.HttpClients;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {

    private static String TAG = "DownloadTask";

    /**
     * Minimum milliseconds between onProgress calls from the read loop.
     */
    private static int PROGRESS_INTERVAL = 100;

    private String url;

    private String path;

    private String partialPath;

    private UrlResolver urlResolver;

    private DownloadVerifier verifier;

    private DownloadListener listener;

    private int timeout;

    /**
     * Non-null while a request is in flight; cleared on failures, on cancel and after the streams
     * close, which turns isActive false.
     */
    private volatile Request request;

    private volatile boolean paused;

    /**
     * Never reset, so once cancelled the read loop of any later run exits on its first pass.
     */
    private volatile boolean cancelled = false;

    /**
     * Starts at 0, so the first chunk read always triggers a progress report when a listener is
     * set.
     */
    private long lastProgressTime;

    /**
     * The partial path is the final path plus .download, e.g. cache/a.png becomes
     * cache/a.png.download.
     */
    public DownloadTask(String url, String path, UrlResolver urlResolver, DownloadVerifier verifier) {
        this.url = url;
        this.path = path;
        this.urlResolver = urlResolver;
        this.verifier = verifier;
        // download to temp storage first
        this.partialPath = path + ".download";
    }

    public void setTimeout(int timeOut) {
        this.timeout = timeOut;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return this.listener;
    }

    @Override
    public void run() {
        // The partial file's length becomes the Range start; with no partial file the request asks
        // for bytes=0-.
        long offset = 0L;
        final FileHandle partialFile = Gdx.files.local(this.partialPath);

        if (FileUtils.exists(partialFile)) {
            offset = partialFile.length();
        }

        // A null resolved URL is reported as a failure and no request is sent.
        final String tempUrl = urlResolver.resolve(url);

        if (tempUrl == null) {
            String message = "download failed, url resolver failed to get temp url";

            if (GameConfig.LOG_ERRORS) {
                Gdx.app.log(TAG, message);
            }

            request = null;

            if (listener != null) {
                listener.onFailed(url, new Exception(message));
            }

        } else {
            final OkHttpClient client = HttpClients.getClient();
            // The Range header is always sent, e.g. bytes=4096- after a 4096-byte partial file, so
            // the server may answer 200 with the whole body or 206 with the remainder.
            request = new Request.Builder().url(tempUrl).header("Range", "bytes=" + offset + "-").build();

            Response response = null;

            try {
                long startTime = 0L;

                try {
                    if (GameConfig.LOG_TIMING) {
                        startTime = System.currentTimeMillis();
                        Gdx.app.log(TAG, "http request started, url:" + url);
                    }

                    response = client.newCall(request).execute();

                    if (GameConfig.LOG_TIMING) {
                        long duration = System.currentTimeMillis() - startTime;
                        Gdx.app.log(TAG, "http request complete, url:" + url + ", duration:" + duration);
                    }

                    // A rejected response takes the same IOException path as network errors, so
                    // the listener gets a single onFailed.
                    if (verifier != null && !verifier.verify(response)) {
                        throw new IOException("invalid http response");
                    }

                    handleResponse(response);
                } catch (IOException e) {
                    if (GameConfig.LOG_ERRORS) {
                        Gdx.app.log(TAG, "download failed");
                        e.printStackTrace();
                    }

                    request = null;

                    if (listener != null) {
                        listener.onFailed(url, e);
                    }
                }
            } finally {
                // The response is closed whether handleResponse returns or throws.
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    /**
     * Reads false before run builds its request and again after the task ends or is cancelled.
     */
    public boolean isActive() {
        return this.request != null;
    }

    /**
     * The read loop checks this flag each pass and sleeps a second at a time while it is set; the
     * connection stays open meanwhile.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Acts only while a request is active: it sets cancelled for the read loop and calls
     * onCancelled at once on the caller's thread. The loop stops after the read in progress
     * returns, reports no failure, and leaves the partial file for a later resume.
     */
    public void cancel() {
        if (request != null) {
            if (GameConfig.LOG_TIMING) {
                Gdx.app.log(TAG, "download cancelled");
            }

            request = null;
            cancelled = true;

            if (listener != null) {
                listener.onCancelled(url);
            }
        }
    }

    private void handleResponse(Response response) throws IOException {
        if (GameConfig.LOG_TIMING) {
            Gdx.app.log(TAG, String.valueOf(response.code()));
        }

        FileHandle outputFile = Gdx.files.local(path);
        final FileHandle partialFile = Gdx.files.local(partialPath);

        // Any status other than 200 or 206 ends the download here without reading the body.
        if (response.code() != 200 && response.code() != 206) {
            String message = "invalid http request, status code:" + response.code();

            if (GameConfig.LOG_ERRORS) {
                Gdx.app.log(TAG, message);
            }

            request = null;

            // 416 means the requested range starts at or beyond the end. The total after '/' tells
            // whether the partial file already holds the whole file; without the header it is
            // unknown, and the partial file is dropped as on a mismatch.
            if (response.code() == 416) {
                final String header = response.header("Content-Range");
                final long totalSize = header != null ? Long.parseLong(header.substring(header.indexOf("/") + 1)) : -1L;

                // partially downloaded file is the same size as the total file
                if (partialFile.length() == totalSize) {
                    if (GameConfig.LOG_TIMING) {
                        Gdx.app.log(TAG, "download is already complete");
                    }

                    // promote to final destination
                    partialFile.moveTo(outputFile);

                    if (listener != null) {
                        listener.onComplete(url);
                    }
                } else {
                    // A partial file of any other length cannot be resumed, so it is deleted and
                    // the next run starts from byte 0.
                    partialFile.delete();

                    if (listener != null) {
                        listener.onFailed(url, new Exception(message));
                    }
                }
            } else {
                // Other statuses keep the partial file and are reported with an
                // InterruptedException.
                if (listener != null) {
                    listener.onFailed(url, new InterruptedException(message));
                }
            }
        } else {
            // 200 means the server sent the whole file, 206 only the requested remainder.
            final boolean isResumedDownload = response.code() == 206;

            String header;
            long offset = 0L;
            long totalSize = 0L;

            if (!isResumedDownload) {
                // download starting from offset 0, total size is content length
                header = response.header("Content-Length");
                // Without a size (chunked transfer) the file cannot be checked, so it fails
                if (header == null) {
                    throw new IOException("no content length");
                }
                totalSize = Long.parseLong(header);
            } else {
                header = response.header("Content-Range");
                if (header == null) {
                    throw new IOException("no content range");
                }
                // Parses Content-Range, e.g. bytes 4096-9999/10000 gives offset 4096 and totalSize
                // 10000.
                offset = Long.parseLong(header.substring("bytes ".length(), header.indexOf("-")));
                totalSize = Long.parseLong(header.substring(header.indexOf("/") + 1));
            }

            // On a 200 the offset stays 0, so append stays false and any old partial file is
            // overwritten from the start.
            boolean append = false;

            // resuming a partial download
            if (offset != 0) {
                // partially download file has mismatched size
                if (offset != partialFile.length()) {
                    // The server's start must equal the partial file's length or appended bytes
                    // would not line up; the file is deleted so the next run restarts from 0.
                    if (GameConfig.LOG_TIMING) {
                        Gdx.app.log(TAG, "invalid partial download file");
                    }

                    partialFile.delete();
                    request = null;

                    if (listener != null) {
                        listener.onFailed(url, new Exception("invalid partial download file"));
                    }

                    return;
                }

                append = true;
            }

            // completed instantly if the file size is 0 bytes
            if (totalSize == 0L) {
                // An empty final file is written directly, without using the partial file.
                outputFile.writeString("", false);
                request = null;

                if (listener != null) {
                    listener.onComplete(url);
                }
            } else {
                // A resumed download reports the bytes already on disk before the first read, e.g.
                // 4096 of 10000.
                if (offset != 0L && totalSize != 0L) {
                    if (listener != null) {
                        listener.onProgress(url, totalSize, offset);
                    }
                }

                InputStream input = response.body().byteStream();
                OutputStream output = partialFile.write(append);

                // read up to 8192 bytes at a time
                byte[] buffer = new byte[8192];
                int count;

                try {
                    while (true) {
                        // Checked before each read, so a cancel takes effect only once the read in
                        // progress returns.
                        if (cancelled) {
                            if (GameConfig.LOG_TIMING) {
                                Gdx.app.log(TAG, "exiting IO loop");
                            }

                            break;
                        }

                        // pause for 1 sec before reading more content
                        if (paused) {
                            Thread.sleep(1000);
                            continue;
                        }

                        count = input.read(buffer, 0, buffer.length);

                        // no more bytes to read
                        if (count == -1) {
                            if (listener != null) {
                                listener.onFailed(url, new Exception("no more data to read"));
                            }

                            break;
                        }

                        output.write(buffer, 0, count);
                        // offset includes the resume point, so it is the position in the whole
                        // file, e.g. 4096 plus 8192 read gives 12288.
                        offset += count;

                        if (listener != null && System.currentTimeMillis() - lastProgressTime > PROGRESS_INTERVAL) {
                            if (GameConfig.LOG_TIMING) {
                                Gdx.app.log(TAG, "download progress, total:" + totalSize + ", progress:" + offset);
                            }

                            // only update listener periodically instead of every loop
                            listener.onProgress(url, totalSize, offset);

                            lastProgressTime = System.currentTimeMillis();
                        }

                        // download complete
                        if (offset >= totalSize) {
                            if (GameConfig.LOG_TIMING) {
                                Gdx.app.log(TAG, "download complete");
                            }

                            // close failures are ignored
                            try {
                                // Streams are closed before the length check and move so the
                                // written bytes are in the file; the finally block closes them
                                // again.
                                input.close();
                                output.flush();
                                output.close();
                            } catch (IOException e) {
                            }

                            // The length on disk must equal the reported total; a file of any
                            // other size is deleted rather than moved.
                            if (partialFile.length() == totalSize) {
                                // promote to final destination
                                partialFile.moveTo(outputFile);

                                if (listener != null) {
                                    listener.onComplete(url);
                                }
                            } else {
                                partialFile.delete();

                                if (listener != null) {
                                    listener.onFailed(url, new Exception("downloaded file is corrupted"));
                                }
                            }

                            break;
                        }
                    }
                } catch (IOException e) {
                    // A read or write error keeps the partial file, so a later run resumes from
                    // its length.
                    String message = "an IO error happened, please try again." + "\nmessage:" + e.getMessage();

                    if (GameConfig.LOG_ERRORS) {
                        Gdx.app.log(TAG, message);
                        e.printStackTrace();
                    }

                    request = null;

                    if (listener != null) {
                        listener.onFailed(url, new IOException(message));
                    }
                } catch (InterruptedException e) {
                    // Thread.sleep during a pause can be interrupted; this is reported as a
                    // failure and the partial file is kept.
                    String message = "download was interrupted, please try again." + "\nmessage:" + e.getMessage();

                    if (GameConfig.LOG_ERRORS) {
                        Gdx.app.log(TAG, message);
                        e.printStackTrace();
                    }

                    request = null;

                    if (listener != null) {
                        listener.onFailed(url, new InterruptedException(message));
                    }
                } finally {
                    // Runs after every outcome of the loop; request is cleared only if all three
                    // close steps succeed.
                    try {
                        input.close();
                        output.flush();
                        output.close();

                        request = null;
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

}
