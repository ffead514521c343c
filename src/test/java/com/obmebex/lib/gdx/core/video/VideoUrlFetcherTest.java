/*
 * Tests VideoUrlFetcher.fetchVideoUrl against the local server, first with its default list of
 * address templates and then with a temporary list whose first entry is blank. Each test starts a
 * host with an empty application and sets the service locator before fetching.
 */
package com.obmebex.lib.gdx.core.video;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.android.AndroidServiceLocator;
import com.obmebex.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlFetcherTest {

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void givesTheFirstMp4AddressTheServerListsForTheVideo() throws Exception {
        // start() returns the server's base address, which the expected URL is built on.
        String server = LocalServer.start();
        GdxHost.start(new ApplicationAdapter() {
        });
        ServiceLocator.instance = new AndroidServiceLocator();

        // the server lists an flv stream before the mp4 one
        assertEquals(server + "/video/media/XMzk4.mp4", new VideoUrlFetcher().fetchVideoUrl("XMzk4"));
    }

    @Test
    public void anEmptyTemplateIsSkipped() throws Exception {
        // The default root is saved and then restored in finally, so later tests see it again.
        File served = LocalServer.root;
        File root = files.getRoot();
        File list = new File(root, "video/v2.1/data/youku-1.1.txt");
        list.getParentFile().mkdirs();
        // The first template is only a space and a semicolon; it must be skipped so the second
        // one, with its $SERVER and $VID placeholders, yields the address.
        Files.write(list.toPath(), " ;\n$SERVER/video/ups.json?vid=$VID\n".getBytes("UTF-8"));
        // The root is swapped before start() is called.
        LocalServer.root = root;
        try {
            String server = LocalServer.start();
            GdxHost.start(new ApplicationAdapter() {
            });
            ServiceLocator.instance = new AndroidServiceLocator();

            assertEquals(server + "/video/media/XNjc4.mp4", new VideoUrlFetcher().fetchVideoUrl("XNjc4"));
        } finally {
            LocalServer.root = served;
        }
    }
}
