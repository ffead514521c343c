/*
 * Checks DownloadTask's resumable download against a MockWebServer. A task writes into its path
 * plus .download and moves that file to the path when complete. On a later run it asks for the
 * rest with a Range header starting at the partial file's length. The listener only records how
 * each run ended, and each test polls once after every run to check for a single outcome.
 */
package com.obmebex.gdx.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obmebex.device.GdxHost;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final MockWebServer server = new MockWebServer();
    private final byte[] data = new byte[20000];
    /**
     * The outcomes in order; poll returns null when nothing was reported, which the check after
     * cancel relies on.
     */
    private final BlockingQueue<String> ends = new LinkedBlockingQueue<String>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(String url, long total, long progress) {
        }

        @Override
        public void onComplete(String url) {
            ends.add("complete");
        }

        @Override
        public void onFailed(String url, Throwable throwable) {
            ends.add("failed");
        }

        @Override
        public void onCancelled(String url) {
            ends.add("cancelled");
        }
    };

    @Before
    public void setUp() throws IOException {
        GdxHost.start(new ApplicationAdapter() {
        });
        for (int i = 0; i < data.length; i++) {
            // (byte) i wraps every 256, giving a repeating pattern in which bytes placed at the
            // wrong offset show up in the content.
            data[i] = (byte) i;
        }
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private DownloadTask task(String path) {
        // The resolver returns each URL unchanged, and the destination is the local path that
        // equals the URL's path.
        DownloadTask task = new DownloadTask(server.url("/" + path).toString(), path, new UrlResolver() {
            @Override
            public String resolve(String url) {
                return url;
            }
        }, null);
        task.setListener(listener);
        return task;
    }

    /**
     * A 206 answer carrying the data from the given offset to the end, with a matching
     * Content-Range; for example, part(500) sends 19500 bytes as "bytes 500-19999/20000".
     */
    private MockResponse part(int from) {
        return new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length)
                .setBody(new Buffer().write(data, from, data.length - from));
    }

    @Test
    public void resumesWithRangeAfterCutAndMovesFileWhenComplete() throws Exception {
        // the first answer is cut halfway; later ones send the rest from the asked offset
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The offset is the Range header with every non-digit removed, so "bytes=0-" gives
                // 0 and "bytes=1234-" gives 1234.
                int from = Integer.parseInt(request.getHeader("Range").replaceAll("\\D", ""));
                if (from == 0) {
                    // The whole body is offered, but the connection drops partway through it,
                    // leaving a partial .download file.
                    return new MockResponse().setBody(new Buffer().write(data))
                            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                return part(from);
            }
        });
        DownloadTask task = task("dl/pack.zip");
        FileHandle file = Gdx.files.local("dl/pack.zip");
        FileHandle partial = Gdx.files.local("dl/pack.zip.download");

        task.run();
        assertEquals("failed", ends.poll());
        assertFalse(file.exists());
        // The failed run keeps the bytes it received rather than deleting them, and this length is
        // where the next run must resume.
        long cut = partial.length();
        assertTrue(cut > 0 && cut < data.length);
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));

        task.run();
        assertEquals("complete", ends.poll());
        // The second run asks from exactly the partial length and ends with all 20000 bytes moved
        // into place and the .download file gone.
        assertEquals("bytes=" + cut + "-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(data, file.readBytes());
        assertFalse(partial.exists());
    }

    @Test
    public void endsInactiveOnEveryAnswer() throws Exception {
        FileHandle partial = Gdx.files.local("dl/x.bin.download");
        DownloadTask task = task("dl/x.bin");

        // a partial file that does not match the offset served is dropped
        partial.writeBytes(new byte[10], false);
        // Ten bytes are on disk while part(500) claims offset 500, so the run fails and the
        // partial file is deleted.
        server.enqueue(part(500));
        task.run();
        assertEquals("failed", ends.poll());
        assertFalse(partial.exists());
        assertFalse(task.isActive());

        // an empty file completes at once
        server.enqueue(new MockResponse().setHeader("Content-Length", "0"));
        // A zero Content-Length completes with no body to read.
        task.run();
        assertEquals("complete", ends.poll());
        assertFalse(task.isActive());
        // Cancelling after a run has ended reports nothing, as the empty poll shows.
        task.cancel();
        assertEquals(null, ends.poll());

        // an answer without a length (chunked) fails
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(data), 1024));
        // Sent in 1024-byte chunks, the answer has no Content-Length, and the run fails.
        task.run();
        assertEquals("failed", ends.poll());
        assertFalse(task.isActive());

        // a partial file that already holds everything is moved into place on 416
        partial.writeBytes(data, false);
        // With all 20000 bytes already on disk, the request starts at 20000, past the end. The 416
        // answer's total of 20000 matches the file, which is then moved to dl/x.bin.
        server.enqueue(new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + data.length));
        task.run();
        assertEquals("complete", ends.poll());
        assertArrayEquals(data, Gdx.files.local("dl/x.bin").readBytes());
        assertFalse(task.isActive());
    }
}
