/*
 * Exercises GameLauncher under Robolectric, with a GdxHost driving the frames. Before each test
 * the launcher is started and initialised, and two PNGs and a tab-separated coordinate file are
 * written under test/demo, where DemoGame's asset table looks for its files. The launch helper
 * pushes a DemoGame and advances 0.1 seconds, so loading has finished before anything is asserted.
 * The tests then check the game stack, overlays, and which world the TouchInputHandler singleton
 * sends taps to. They also cover load reports, asset defaults, touch forwarding through a
 * fragment, and rebuilding a game from saved info. LoaderDelays is static, so the teardown resets
 * it.
 */
package com.obmebex.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.config.LoaderDelays;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.fragment.FragmentContainer;
import com.obmebex.gdx.fragment.FragmentGameManager;
import com.obmebex.gdx.game.demo.DemoGame;
import com.obmebex.gdx.jade.JadeAssetInfo;
import com.obmebex.gdx.jade.JadeEntityFactory;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.gdx.jade.JadeGameInfo;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.listener.ClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {

    private GameLauncher launcher;
    private GdxHost host;

    @Before
    public void startLauncher() {
        launcher = new GameLauncher();
        host = GdxHost.start(launcher);
        launcher.initialize();
        // The sizes feed the first test's numbers: box.png is 32 by 16 and wide.png is 100 by 50.
        // coords.txt holds the two tab-separated fields 10 and 20.
        writePng("test/demo/box.png", 32, 16);
        writePng("test/demo/wide.png", 100, 50);
        Gdx.files.local("test/demo/coords.txt").writeString("10\t20", false);
    }

    @After
    public void resetDelays() {
        // textureLoadDelay is a static field; preloadReportsProgressThenFinish sets it to 20, and
        // without this reset the value would carry into the following tests.
        LoaderDelays.textureLoadDelay = 0;
    }

    /**
     * Writes a blank RGBA8888 PNG of the given size to a local file; only its dimensions matter to
     * the tests. The pixmap is disposed once it has been written.
     */
    private static void writePng(String path, int width, int height) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        PixmapIO.writePNG(Gdx.files.local(path), pixmap);
        pixmap.dispose();
    }

    /**
     * Launches a fresh DemoGame on top of the launcher's stack and runs 0.1 seconds of frames, so
     * isLaunching is false again before the caller inspects the game.
     */
    private DemoGame launch() {
        DemoGame game = new DemoGame();
        launcher.launch(game);
        host.frames(0.1f);
        return game;
    }

    /**
     * Sends a down and then an up at the same point through the TouchInputHandler singleton, with
     * pointer 0 and button 0; the coordinates are truncated to ints.
     */
    private void tap(float x, float y) {
        TouchInputHandler.getInstance().touchDown((int) x, (int) y, 0, 0);
        TouchInputHandler.getInstance().touchUp((int) x, (int) y, 0, 0);
    }

    @Test
    public void launchBuildsTheWorldFromItsAssetInfo() {
        DemoGame game = launch();

        assertSame(game, launcher.getCurrentGame());
        assertSame(game.getWorld(), TouchInputHandler.getInstance().getWorld());
        assertFalse(launcher.isLaunching());
        Entity box = game.getWorld().getEntity("box");
        // The entry "100", "200" places box at exactly those values.
        assertEquals(100, box.getX(), 0);
        assertEquals(200, box.getY(), 0);
        assertEquals(32, box.getWidth(), 0);
        // "!600c" centres on x 600 in the fixed layer, "t700b" puts the bottom at 700 in the top layer.
        Entity wide = game.getWorld().getEntity("wide");
        // A width of 100 centred on 600 gives 600 - 50 = 550; a height of 50 with its bottom at
        // 700 gives 700 - 50 = 650.
        assertEquals(550, wide.getX(), 0);
        assertEquals(650, wide.getY(), 0);
        // The point 600,675 lies inside wide (x 550 to 650, y 650 to 700) and outside box (x 100
        // to 132, y 200 to 216), so exactly one entity is found there.
        assertEquals(1, game.getWorld().getEntitiesAt(600, 675).size());
        // A missing file is drawn as the 64x64 placeholder.
        SpriteEntity gone = game.getWorld().getEntity("gone");
        assertSame(game.getAsset().getBlackTexture(), gone.getRegion().getTexture());
        // "600c" centres the 64-wide placeholder on 600, giving 600 - 32 = 568.
        assertEquals(568, gone.getX(), 0);
        // a coordinate reference past the file's fields means no entity
        assertNull(JadeEntityFactory.createEntity(game.getAsset(), game.getWorld(),
                new JadeAssetInfo("far", "IMAGE", "box.png", "coords.txt/2", "coords.txt/1")));
    }

    @Test
    public void goingBackReturnsToTheFirstGameAndDisposesTheSecond() {
        DemoGame first = launch();
        DemoGame second = launch();
        assertSame(second, launcher.getCurrentGame());
        assertEquals(2, launcher.getStackSize());

        launcher.goBack();
        // The frames let the pop complete before the stack is checked.
        host.frames(0.1f);

        assertSame(first, launcher.getCurrentGame());
        assertEquals(1, launcher.getStackSize());
        // A null world is how the test sees that the popped game was disposed; touch then goes
        // back to the first game's world.
        assertNull(second.getWorld());
        assertSame(first.getWorld(), TouchInputHandler.getInstance().getWorld());
    }

    @Test
    public void anOverlayTakesTouchUntilItCloses() {
        DemoGame game = launch();
        DemoGame dialog = new DemoGame();
        // The overlay is kept apart from the game stack, yet it takes over touch routing while it
        // is shown.
        launcher.showOverlay(dialog);
        host.frames(0.1f);
        assertTrue(launcher.getOverlays().contains(dialog));
        assertSame(dialog.getWorld(), TouchInputHandler.getInstance().getWorld());

        // goBack closes the overlay first: the current game stays the same and the stack is left
        // untouched.
        launcher.goBack();
        host.frames(0.1f);

        assertTrue(launcher.getOverlays().isEmpty());
        assertNull(dialog.getWorld());
        assertSame(game, launcher.getCurrentGame());
        assertSame(game.getWorld(), TouchInputHandler.getInstance().getWorld());
    }

    @Test
    public void relaunchingTheTopGameLeavesInputWorking() {
        DemoGame game = launch();
        final List<Entity> clicked = new ArrayList<Entity>();
        game.getWorld().getEntity("box").addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                clicked.add(entity);
            }
        });

        // The game relaunched here is the one already on top. The later tap at 110,205 falls
        // inside box (x 100 to 132, y 200 to 216), and exactly one click is expected. This shows
        // the relaunch neither leaves the launcher launching nor drops or doubles the listener's
        // input.
        launcher.launch(game);
        host.frames(0.1f);
        tap(110, 205);

        assertFalse(launcher.isLaunching());
        assertEquals(1, clicked.size());
    }

    @Test
    public void preloadReportsProgressThenFinish() {
        // A nonzero texture delay keeps the load from finishing at once, so progress can be
        // reported before the finish within the 0.3 seconds of frames.
        LoaderDelays.textureLoadDelay = 20;
        final List<String> events = new ArrayList<String>();
        DemoGame game = new DemoGame();
        launcher.preloadGameAsync(game, new AssetListener() {
            @Override
            public void onLoadProgress(int loaded, int total) {
                events.add("progress " + loaded + "/" + total);
            }

            @Override
            public void onLoadFinished() {
                events.add("finished");
            }
        });
        host.frames(0.3f);

        // events.toString() is the failure message. lastIndexOf minus indexOf plus 1 equals 1 only
        // when "finished" first and last appears at the same index, meaning it was reported once.
        assertTrue(events.toString(), events.get(0).startsWith("progress"));
        assertEquals("finished", events.get(events.size() - 1));
        assertEquals(1, events.lastIndexOf("finished") - events.indexOf("finished") + 1);
        assertTrue(game.getAsset().isTextureLoaded("test/demo/box.png"));
    }

    /**
     * A GameAsset that reads local files, with updateAssets and updateScreen overridden as no-ops,
     * so only the loading calls a test makes do any work.
     */
    private static GameAsset localAsset() {
        return new GameAsset(Files.FileType.Local) {
            @Override
            public void updateAssets() {
            }

            @Override
            public void updateScreen() {
            }
        };
    }

    @Test
    public void eachAsyncTextureIsReportedOnce() {
        final List<String> loaded = new ArrayList<String>();
        AssetLoadCallback callback = new AssetLoadCallback() {
            @Override
            public void onLoaded(String assetKey) {
                loaded.add(assetKey);
            }

            @Override
            public void onFailed(String assetKey) {
                loaded.add("failed " + assetKey);
            }
        };
        GameAsset asset = localAsset();
        asset.loadTextureAsync("test/demo/box.png", callback);
        asset.loadTextureAsync("test/demo/wide.png", callback);
        // updateLoading is polled up to 100 times until it returns true. The extra call after the
        // loop checks that a finished load does not report again: the list must hold each key
        // once, in the order requested.
        for (int i = 0; i < 100 && !asset.updateLoading(); i++) {
        }
        asset.updateLoading();

        assertEquals("[test/demo/box.png, test/demo/wide.png]", loaded.toString());
    }

    @Test
    public void aClearedAssetMakesItsDefaultsAgainAndABareSkeletonPathFindsItsFile() {
        GameAsset asset = localAsset();
        // The defaults are made before clear. Each nonzero handle after it therefore belongs to a
        // texture made again, since a disposed libGDX texture's handle is reset to 0.
        asset.getWhiteTexture();
        asset.getNullRegion();
        asset.clear();
        assertNotEquals(0, asset.getWhiteTexture().getTextureObjectHandle());
        assertNotEquals(0, asset.getBlackTexture().getTextureObjectHandle());
        assertNotEquals(0, asset.getNullRegion().getTexture().getTextureObjectHandle());

        Gdx.files.local("test/demo/hero.json").writeString("{}", false);
        // With only hero.json present, the path without an extension resolves to that file.
        assertEquals("test/demo/hero.json", asset.resolveDataPath("test/demo/hero"));
    }

    @Test
    public void aFragmentShowsAnotherGamesWorldAndPassesItTouches() {
        DemoGame game = launch();
        DemoGame inner = new DemoGame();
        // The inner game is added through a FragmentGameManager rather than the launcher, so its
        // world is initialised and sized by hand to the same 1200 by 800.
        new FragmentGameManager().addGame(inner);
        inner.getWorld().init();
        inner.getWorld().resize(1200, 800);
        final List<Entity> clicked = new ArrayList<Entity>();
        inner.getWorld().getEntity("box").addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                clicked.add(entity);
            }
        });
        FragmentContainer container = new FragmentContainer();
        container.setFragmentGame(inner);
        container.setSize(1200, 800);
        game.getWorld().addTopEntity(container);
        host.frame();

        // The tap lies over a box in both worlds, but only the inner box has a listener. The check
        // that follows shows the container on top forwarded the touch to the inner world's entity.
        tap(110, 205);

        assertEquals(1, clicked.size());
        assertSame(inner.getWorld().getEntity("box"), clicked.get(0));
    }

    @Test
    public void aSavedGameIsRebuiltWithTheSameEntities() {
        DemoGame game = launch();
        JadeGameInfo info = JadeGame.toGameInfo(game);

        // The rebuilt world holds the info's own content panel, and that panel still contains the
        // first game's box entity.
        JadeGame rebuilt = JadeGame.fromGameInfo(info, true);

        assertTrue(rebuilt instanceof DemoGame);
        assertSame(info.getContentPanel(), rebuilt.getWorld().getContentPanel());
        assertTrue(rebuilt.getWorld().getContentPanel().getChildren().contains(game.getWorld().getEntity("box")));
    }
}
