package com.obmebex.lms.ccjump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.jade.JadeWorld;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.VideoPlugin;
import com.obmebex.lib.gdx.android.payment.VideoPlayer;
import com.obmebex.lib.gdx.core.ui.dialog.parental.UiDialogParentalGame;
import com.obmebex.lib.gdx.core.ui.splash.UiSplashGame;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.video.VideoViewActivity;
import com.obmebex.lms.ccjump.bundle.BundleManager;
import com.obmebex.lms.ccjump.data.DataManager;
import com.obmebex.lms.ccjump.game.ui.dialog.select.UiDialogSelectGame;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeGame;
import com.obmebex.lms.ccjump.game.ui.grade.entity.UiGradeEntity;
import com.obmebex.lms.ccjump.game.ui.home.UiHomeGame;
import com.obmebex.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app from its launcher activity: splash, home, the select dialog, the grade screen, back. */
@RunWith(RobolectricTestRunner.class)
public class CcjumpActivityTest {

    private static final String PHONE = "13800138000";

    private GdxHost host;
    /** The game on screen right after the start. */
    private AbstractModularGame first;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Clips.last(1000);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        start();
    }

    @After
    public void tearDown() throws Exception {
        host.finish();
        forgetMemory();
        LocalServer.stop();
    }

    /** The launcher activity built and its surface made; the splash starts behind the licence dialog. */
    private void start() {
        host = new GdxHost(Robolectric.buildActivity(CcjumpActivity.class).setup());
        host.followRealTime = true;
        host.createSurface();
        host.frames(0.2f);
        first = current();
        host.frames(3);
    }

    /** The app ended and started again: only what was saved is kept. */
    private void restart() throws Exception {
        host.finish();
        forgetMemory();
        start();
    }

    /** What a new process would not have: the in-memory grade, user and purchases. */
    private static void forgetMemory() throws Exception {
        java.lang.reflect.Field data = DataManager.class.getDeclaredField("instance");
        data.setAccessible(true);
        data.set(null, null);
        UserManager.instance = null;
        ProductManager.instance = null;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.graphics().getView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        host.frames(0.1f);
        touch(MotionEvent.ACTION_UP, x, y);
        host.frames(1);
    }

    private void back() {
        View view = host.graphics().getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.frames(1);
    }

    private static AbstractModularGame current() {
        return GameLauncher.getInstance().getCurrentGame();
    }

    private static List<Class<?>> overlays() {
        List<Class<?>> overlays = new ArrayList<Class<?>>();
        for (AbstractModularGame overlay : GameLauncher.getInstance().getOverlays()) {
            overlays.add(overlay.getClass());
        }
        return overlays;
    }

    /** The atlas name of the image the named (or, for null, the first "grade" image) entity shows. */
    private static String image(GameWorld world, String name) {
        for (Entity entity : world.getAllEntities()) {
            if (entity instanceof SpriteEntity && ((SpriteEntity) entity).getRegion() instanceof TextureAtlas.AtlasRegion) {
                String region = ((TextureAtlas.AtlasRegion) ((SpriteEntity) entity).getRegion()).name;
                if (name == null ? entity.getName() == null && region.startsWith("grade") : name.equals(entity.getName())) {
                    return region;
                }
            }
        }
        return null;
    }

    /** The home board: "grade" until a grade is chosen, then "grade_" + grade. */
    private static String board() {
        return image(UiHomeGame.getInstance().getWorld(), null);
    }

    /** Plays the given seconds; the farthest the arrow moved and the most the start button scaled. */
    private float[] hints(float seconds) {
        JadeWorld world = UiHomeGame.getInstance().getWorld();
        Entity arrow = world.getEntity("arrow");
        Entity start = world.getEntity("start");
        float y = arrow.getY();
        float[] most = new float[2];
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            host.frames(0);
            most[0] = Math.max(most[0], Math.abs(arrow.getY() - y));
            most[1] = Math.max(most[1], Math.abs(start.getScale() - 1));
        }
        return most;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The mark each grade tile draws over itself: "lock", "download" or "" (none). */
    private static List<String> marks() {
        UiGradeGame game = UiGradeGame.getInstance();
        final float[] last = new float[2];
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count) {
                last[0] = vertices[offset + 3];
                last[1] = vertices[offset + 4];
            }
        };
        List<String> marks = new ArrayList<String>();
        batch.begin();
        for (Entity entity : game.getWorld().getAllEntities()) {
            if (entity instanceof UiGradeEntity) {
                String subject = ((UiGradeEntity) entity).getSubject();
                last[0] = -1;
                entity.draw(batch);
                String mark = "";
                for (String kind : new String[] {"lock", "download"}) {
                    TextureRegion region = game.getAsset().getTextureRegion(kind + "_" + subject);
                    if (last[0] == region.getU() && last[1] == region.getV2()) {
                        mark = kind;
                    }
                }
                marks.add(mark);
            }
        }
        batch.end();
        batch.dispose();
        return marks;
    }

    @Test
    public void aGradeChosenInTheSelectDialogIsSavedAtOnceAndPlayedThroughTheGradeScreen() throws Exception {
        // the splash hands over to home, which hints the arrow at the empty board
        assertSame(UiSplashGame.class, first.getClass());
        assertSame(UiHomeGame.getInstance(), current());
        assertEquals("grade", board());
        float[] hinted = hints(6);
        assertTrue(hinted[0] > 5);
        assertEquals(0, hinted[1], 0);

        // the choose button opens the dialog; 2b (AssetInfo 850c,210c moved by 20,50) is saved on the tap,
        // and as it is unpaid the parental gate opens over the dialog
        tap(971, 446);
        host.frames(0.5f);
        assertEquals(Arrays.<Class<?>>asList(UiDialogSelectGame.class), overlays());
        tap(870, 260);
        assertEquals("selected", image(UiDialogSelectGame.getInstance().getWorld(), "select_2b"));
        assertEquals(Arrays.<Class<?>>asList(UiDialogSelectGame.class, UiDialogParentalGame.class), overlays());
        // the splash, home and the gate reached the analytics; the HMS agent was started and checked for updates
        assertTrue(logs("AnalyticsManager").containsAll(Arrays.asList("screen:UiSplashWorld", "page:UiHomeWorld", "screen:UiDialogParentalWorld")));
        assertEquals(Arrays.asList("init: com.obmebex.lms.ccjump", "checkUpdate: no update for com.obmebex.lms.ccjump"), logs("HMSAgent"));

        // the app ends with both dialogs open: the board shows 2b, and start is hinted in place of the arrow
        restart();
        assertEquals("grade_2b", board());
        hinted = hints(6);
        assertEquals(0, hinted[0], 0);
        assertTrue(hinted[1] > 0.1f);

        // start opens the grade screen of 2b: four locked tiles; an unpaid tile asks the parent, no game starts
        tap(600, 643);
        host.frames(2);
        assertSame(UiGradeGame.getInstance(), current());
        assertArrayEquals(new String[] {"2b"}, current().getArgs());
        assertEquals("grade_2b", image(current().getWorld(), "grade"));
        assertEquals(Arrays.asList("lock", "lock", "lock", "lock"), marks());
        tap(366, 301);
        assertSame(UiGradeGame.getInstance(), current());
        assertEquals(Arrays.<Class<?>>asList(UiDialogParentalGame.class), overlays());

        // back closes the gate, then leaves for home, then exits the app
        back();
        assertEquals(0, overlays().size());
        back();
        host.frames(1);
        assertSame(UiHomeGame.getInstance(), current());
        back();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aVideoOpensTheVideoScreenWithItsAddressFromTheServer() throws Exception {
        for (String id : new String[] {"XMzQ1", "XNjc4"}) {
            ServiceLocator.get(VideoPlugin.class).playVideo(id, "song " + id, false);
            Intent started = null;
            for (int i = 0; i < 50 && (started = shadowOf(host.activity).getNextStartedActivity()) == null; i++) {
                host.frames(0);
            }
            assertEquals(VideoViewActivity.class.getName(), host.activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
            assertEquals(LocalServer.start() + "/video/media/" + id + ".mp4", started.getStringExtra(VideoPlayer.EXTRA_VIDEO_URL));
            assertEquals("song " + id, started.getStringExtra(VideoPlayer.EXTRA_VIDEO_TITLE));
        }
    }

    @Test
    public void gradeTilesShowDownloadOnceTheGradeIsPaidAndNoMarkOnceDownloaded() throws Exception {
        // a parent logs in, and the bundle (all grades) is bought for that account
        LocalServer.grant(PHONE, "ccjump", BundleManager.BUNDLE_ID);
        UserManager.getInstance().login(PHONE, PHONE, null);
        for (int i = 0; i < 50 && !UserManager.getInstance().isLoggedIn(); i++) {
            host.frames(0);
        }
        assertTrue(UserManager.getInstance().isLoggedIn());
        // the next start reads the purchases
        restart();

        // start with no grade chosen opens 1a: paid, not downloaded yet
        tap(600, 643);
        host.frames(2);
        assertArrayEquals(new String[] {"1a"}, current().getArgs());
        assertEquals(Arrays.asList("download", "download", "download", "download"), marks());

        // on Wi-Fi, a tile downloads the pack onto the device's free storage and unpacks it: nothing over the tiles
        ConnectivityManager network = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(366, 301);
        for (int i = 0; i < 100 && !Gdx.files.local(BundleManager.getInstance().getMarkerFileName("1a")).exists(); i++) {
            host.frames(0.1f);
        }
        assertEquals(Arrays.asList("", "", "", ""), marks());
    }
}
