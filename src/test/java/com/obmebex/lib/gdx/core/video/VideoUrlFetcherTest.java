package com.obmebex.lib.gdx.core.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.android.AndroidServiceLocator;
import com.obmebex.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlFetcherTest {

    @Test
    public void givesTheFirstMp4AddressTheServerListsForTheVideo() throws Exception {
        String server = LocalServer.start();
        GdxHost.start(new ApplicationAdapter() {
        });
        ServiceLocator.instance = new AndroidServiceLocator();

        // the server lists an flv stream before the mp4 one
        assertEquals(server + "/video/media/XMzk4.mp4", new VideoUrlFetcher().fetchVideoUrl("XMzk4"));
    }
}
