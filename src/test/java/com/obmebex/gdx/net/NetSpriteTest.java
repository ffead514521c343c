/*
 * Checks that a NetSprite draws its placeholder until the launcher's offline storage has
 * downloaded its image, and then swaps it in. A 4 by 6 PNG is written locally and served by a
 * MockWebServer, and the storage item is created from the server's URL. Each pass of the loop
 * draws the sprite, runs a host frame, pumps the asset's loading and sleeps 10 ms to give the
 * download time. It stops after 500 passes or once the texture changes.
 */
package com.obmebex.gdx.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.net.cache.ItemInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NetSpriteTest {

    @Test
    public void showsItsFileOnceDownloaded() throws Exception {
        GameLauncher launcher = new GameLauncher();
        GdxHost host = GdxHost.start(launcher);
        launcher.initialize();
        GameAsset asset = new GameAsset(Files.FileType.Local) {
            @Override
            public void updateAssets() {
            }

            @Override
            public void updateScreen() {
            }
        };
        PixmapIO.writePNG(Gdx.files.local("icon.png"), new Pixmap(4, 6, Pixmap.Format.RGBA8888));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(Gdx.files.local("icon.png").readBytes())));
        server.start();
        ItemInfo item = launcher.getOfflineStorage().create(server.url("/icon.png").toString());
        Texture placeholder = new Texture(2, 2, Pixmap.Format.RGBA8888);
        NetSprite sprite = new NetSprite(new Sprite(placeholder), asset, item);
        SpriteBatch batch = new SpriteBatch();

        // frames as a world draws them, until the downloaded image shows
        for (int i = 0; i < 500 && sprite.getTexture() == placeholder; i++) {
            batch.begin();
            sprite.draw(batch);
            batch.end();
            host.frame();
            asset.updateLoading();
            Thread.sleep(10);
        }
        // A width of 4 is the served image's, not the 2 by 2 placeholder's. A request count of 1
        // shows that drawing over many frames fetched the file once.
        assertEquals(4, sprite.getTexture().getWidth());
        assertEquals(true, item.isCached());
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }
}
