/*
 * Checks rendering helpers after a launcher host is started: PixmapUtils flipping, resizing,
 * premultiplying and screen capture, TiledSprite tiling and scrolling, AsyncSprite texture
 * swapping and TextureRegionUtils pixmap sharing. Colours are RGBA8888 ints of the form
 * 0xRRGGBBAA. Draw calls are observed by overriding SpriteBatch.draw, and GL reads by wrapping
 * Gdx.gl in a proxy.
 */
package com.obmebex.gdx.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.game.TransitionScreen;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    private static final int HALF_RED = 0xff000080;
    private static final int BLUE = 0x0000ffff;

    @Before
    public void setUp() {
        GameLauncher launcher = new GameLauncher();
        GdxHost.start(launcher);
        launcher.initialize();
    }

    /** A pixmap of the given pixels, rows top first. */
    private static Pixmap pixmap(int width, int... pixels) {
        Pixmap pixmap = new Pixmap(width, pixels.length / width, Pixmap.Format.RGBA8888);
        // Blending.None stores each value as given. Blending would mix pixels with alpha below
        // 255, such as HALF_RED, with the empty pixmap beneath them.
        pixmap.setBlending(Pixmap.Blending.None);
        for (int i = 0; i < pixels.length; i++) {
            // Index i fills column i % width of row i / width; for example, with width 2 the third
            // value goes to 0,1. The height is pixels.length / width.
            pixmap.drawPixel(i % width, i / width, pixels[i]);
        }
        return pixmap;
    }

    @Test
    public void flipsResizesAndPremultipliesPixmaps() {
        Pixmap flipped = PixmapUtils.flipVertical(pixmap(1, HALF_RED, BLUE));
        // Flipping a 1 by 2 column swaps its two rows.
        assertEquals(BLUE, flipped.getPixel(0, 0));
        assertEquals(HALF_RED, flipped.getPixel(0, 1));

        Pixmap resized = PixmapUtils.resize(pixmap(1, HALF_RED), 3, 2);
        assertEquals(3, resized.getWidth());
        assertEquals(2, resized.getHeight());
        // Resizing a 1 by 1 pixmap to 3 by 2 fills every pixel with its one colour, so the far
        // corner 2,1 is HALF_RED.
        assertEquals(HALF_RED, resized.getPixel(2, 1));

        Pixmap premultiplied = PixmapUtils.premultiplyAlpha(pixmap(2, HALF_RED, BLUE));
        // Each colour channel is multiplied by alpha: 0xff times 0x80 / 0xff gives 0x80 red, so
        // HALF_RED becomes 0x80000080. BLUE is opaque and stays as it was.
        assertEquals(0x80000080, premultiplied.getPixel(0, 0));
        assertEquals(BLUE, premultiplied.getPixel(1, 0));
    }

    @Test
    public void tiledSpriteRepeatsItsRegionAwayFromTheOrigin() {
        final List<String> tiles = new ArrayList<String>();
        // This batch records the integer position of each region it is asked to draw instead of
        // drawing it.
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float width, float height) {
                tiles.add((int) x + "," + (int) y);
            }
        };
        TiledSprite sprite = new TiledSprite(new Texture(16, 8, Pixmap.Format.RGBA8888));
        sprite.setBounds(100, 50, 48, 16);

        sprite.draw(batch);
        // A 16 by 8 texture over bounds of 48 by 16 at 100,50 gives 3 columns by 2 rows, drawn
        // column by column at x 100, 116 and 132 and y 50 and 58.
        assertEquals(Arrays.asList("100,50", "100,58", "116,50", "116,58", "132,50", "132,58"), tiles);

        // a scrolled row starts one tile early so no gap shows
        tiles.clear();
        sprite.setMode(TiledSprite.MODE_REPEAT, TiledSprite.MODE_FIXED);
        sprite.scroll(4, 0);
        sprite.draw(batch);
        // With y fixed, a single row is drawn. After a scroll of 4, the first tile sits at 100 + 4
        // - 16 = 88, and tiles at 104, 120 and 136 cover the width up to 148.
        assertEquals(Arrays.asList("88,50", "104,50", "120,50", "136,50"), tiles);
    }

    @Test
    public void asyncSpriteSwapsInItsTextureOnceLoadedAndRetriesAfterAFailure() {
        GameAsset asset = new GameAsset(Files.FileType.Local) {
            @Override
            public void updateAssets() {
            }

            @Override
            public void updateScreen() {
            }
        };
        TextureRegion placeholder = new TextureRegion(new Texture(2, 2, Pixmap.Format.RGBA8888));
        AsyncSprite sprite = new AsyncSprite(placeholder, asset, "img/pic.png");
        SpriteBatch batch = new SpriteBatch();

        // not there yet: the load fails and the placeholder stays
        batch.begin();
        sprite.draw(batch);
        batch.end();
        asset.updateLoading();
        // The failed load leaves the placeholder's texture in place, and the next draw asks for
        // the file again.
        assertSame(placeholder.getTexture(), sprite.getTexture());

        PixmapIO.writePNG(Gdx.files.local("img/pic.png"), new Pixmap(4, 6, Pixmap.Format.RGBA8888));
        batch.begin();
        sprite.draw(batch);
        batch.end();
        // updateLoading is pumped up to 100 times, stopping once the texture changes.
        for (int i = 0; i < 100 && sprite.getTexture() == placeholder.getTexture(); i++) {
            asset.updateLoading();
        }
        // The texture and the region take the 4 by 6 file's size, while the drawn size stays at
        // the placeholder's 2.
        assertEquals(4, sprite.getTexture().getWidth());
        assertEquals(6, sprite.getRegionHeight());
        // drawn at the placeholder's size
        assertEquals(2, sprite.getWidth(), 0);
    }

    @Test
    public void captureScreenReadsTheRegionsOwnRectangleFromTheBottomEdge() {
        final List<String> reads = new ArrayList<String>();
        final GL20 gl = Gdx.gl;
        // The proxy forwards every GL call to the real Gdx.gl and records the x, y, width and
        // height of each glReadPixels call. The finally block restores the real Gdx.gl for the
        // tests that follow.
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("glReadPixels")) {
                            reads.add(args[0] + "," + args[1] + "," + args[2] + "," + args[3]);
                        }
                        return method.invoke(gl, args);
                    }
                });
        try {
            GameWorld world = new GameWorld(1200, 800, 0);
            world.resize(1200, 800);
            // With the camera moved 50 to the right, the region starting at x 100 is read from x
            // 100 - 50 = 50.
            world.getCamera().translate(50, 0);
            world.getCamera().update();

            Pixmap pixmap = PixmapUtils.captureScreen(new TransitionScreen(world), 100, 100, 200, 100);
            assertEquals(200, pixmap.getWidth());
            assertEquals(100, pixmap.getHeight());
            // 800 high: the band from y 100 to 200 is read from 600 up
            assertEquals("50,600,200,100", reads.get(0));
        } finally {
            Gdx.gl = gl;
        }
    }

    @Test
    public void regionsOfOneTextureShareOnePixmap() {
        PixmapIO.writePNG(Gdx.files.local("img/two.png"), pixmap(2, HALF_RED, BLUE));
        Texture texture = new Texture(Gdx.files.local("img/two.png"));
        Pixmap left = TextureRegionUtils.getPixmap(new TextureRegion(texture, 0, 0, 1, 1));
        // Both regions of the one texture get the same Pixmap object. It holds the whole 2 by 1
        // texture, so the left region's pixmap still has BLUE at 1,0.
        assertSame(left, TextureRegionUtils.getPixmap(new TextureRegion(texture, 1, 0, 1, 1)));
        assertEquals(BLUE, left.getPixel(1, 0));
    }
}
