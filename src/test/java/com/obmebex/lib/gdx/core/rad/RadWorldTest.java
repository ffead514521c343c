/*
 * Robolectric tests that drive the ccjump home screen through a frame-stepping host: each test
 * starts from a freshly launched home game, sends taps straight to the touch handler, and advances
 * game time with play() so animations and dialogs can settle. The tests cover going back from the
 * grade screen, opening the market through the parental gate, cancelling the gate, and the three
 * pause-dialog buttons. LocalServer.root and ServiceLocator.instance are static state shared
 * across tests, so restore() puts them back after every test.
 */
package com.obmebex.lib.gdx.core.rad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.lib.gdx.android.AndroidServiceLocator;
import com.obmebex.lib.gdx.core.entity.pause.PauseButton;
import com.obmebex.lib.gdx.core.ui.dialog.market.UiDialogMarketGame;
import com.obmebex.lib.gdx.core.ui.dialog.market.entity.UiDialogMarketEntity;
import com.obmebex.lib.gdx.core.ui.dialog.parental.UiDialogParentalGame;
import com.obmebex.lib.gdx.core.ui.dialog.parental.UiDialogParentalWorld;
import com.obmebex.lib.gdx.core.ui.dialog.pause.UiDialogPauseGame;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeGame;
import com.obmebex.lms.ccjump.game.ui.home.UiHomeGame;
import com.obmebex.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadWorldTest {

    /**
     * The server's own root, kept so that a test which points LocalServer.root at a temporary
     * folder can be undone in restore() and can still copy real files from it.
     */
    private static final File SERVED = LocalServer.root;

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GameLauncher launcher;
    private GdxHost host;
    private UiHomeGame home;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test talks to the same server.
        LocalServer.start();
    }

    @Before
    public void launchHome() throws Exception {
        launcher = new GameLauncher();
        // A new launcher and host are made before each test, so no game stack carries over between
        // tests.
        host = GdxHost.start(launcher);
        launcher.initialize();
        ServiceLocator.instance = new AndroidServiceLocator();
        home = new UiHomeGame();
        launcher.launch(home);
        // One second of frames lets home finish its entrance before a test taps anything.
        play(1);
    }

    @After
    public void restore() {
        // Both statics outlive the test, so they are reset here; otherwise a later test would see
        // the temporary root or this locator.
        LocalServer.root = SERVED;
        ServiceLocator.instance = null;
    }

    /** Plays frames until the game clocks (at most 1/24 s a frame) have moved on by the seconds. */
    private void play(float seconds) throws InterruptedException {
        // Each frame counts its raw delta but no more than 1/24 s, so a slow frame cannot skip an
        // animation; e.g. with 0.1 s frames, play(1) still runs 24 frames. The loop runs at least
        // one frame when seconds is positive.
        for (float t = 0; t < seconds; t += Math.min(Gdx.graphics.getRawDeltaTime(), 1 / 24f)) {
            host.frame();
            // The short sleep lets real time pass, so the raw delta of the next frame is not zero.
            Thread.sleep(10);
        }
    }

    private void tap(float x, float y) throws InterruptedException {
        // Down then up at the same point with pointer 0 makes a tap; the 0.1 s of frames that
        // follow let the handler act on it.
        TouchInputHandler.getInstance().touchDown((int) x, (int) y, 0, 0);
        TouchInputHandler.getInstance().touchUp((int) x, (int) y, 0, 0);
        play(0.1f);
    }

    /** The parental keypad: 1-5 on the upper row, 6-9 and 0 on the lower one. */
    private void typeDigit(char digit) throws InterruptedException {
        // Maps a digit to its key index: '1' gives 0, '5' gives 4, '6' gives 5 and '0' gives 9.
        int i = (digit - '0' + 9) % 10;
        // Keys are 120 px apart from x 360 and the rows 130 px apart from y 450; e.g. '7' gives
        // index 6, so the tap lands at (480, 580).
        tap(360 + 120 * (i % 5), 450 + 130 * (i / 5));
    }

    private UiDialogParentalWorld openParental() throws InterruptedException {
        // This home-screen spot is the "more" button, which raises the parental gate; 1.5 s lets
        // the gate come in before it is checked as an overlay.
        tap(1112, 721);
        play(1.5f);
        assertTrue(launcher.getOverlays().contains(UiDialogParentalGame.getInstance()));
        return UiDialogParentalGame.getInstance().getWorld();
    }

    @Test
    public void backButtonGoesBack() throws Exception {
        UiGradeGame grade = UiGradeGame.getInstance();
        // The grade screen is opened for grade "1a".
        grade.setArgs("1a");
        launcher.launch(grade);
        play(1.5f);
        assertSame(grade, launcher.getCurrentGame());

        // The top-left corner holds the back button.
        tap(60, 60);
        play(1.5f);

        assertSame(home, launcher.getCurrentGame());
        // A stack size of 1 shows the grade game was popped back to home, not that home was pushed
        // again.
        assertEquals(1, launcher.getStackSize());
    }

    @Test
    public void moreButtonOpensTheMarketPastTheParentalGate() throws Exception {
        // The market list the server gives: two other apps and this one. The english icon and the
        // installed mark are served, the math icon is not; the math app is installed.
        File list = new File(files.getRoot(), "core/market/v1.1/data/default.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("[{app:english,packageName:com.obmebex.lms.english.android},"
                + "{app:math,packageName:com.obmebex.lms.math.android},"
                + "{app:ccjump,packageName:com.obmebex.lms.ccjump}]").getBytes("UTF-8"));
        // Only the two listed images are copied from the real served tree, so the math icon is
        // absent on purpose.
        File images = new File(files.getRoot(), "core/market/v1.1/image");
        images.mkdirs();
        for (String image : new String[] {"english.png", "installed.png"}) {
            Files.copy(new File(SERVED, "core/market/v1.1/image/" + image).toPath(), new File(images, image).toPath());
        }
        PackageInfo math = new PackageInfo();
        math.packageName = "com.obmebex.lms.math.android";
        // Robolectric's package manager shadow records the math app as installed, which is what
        // makes its installed mark appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(math);
        // The root is swapped only after copying, because the copies read from SERVED.
        LocalServer.root = files.getRoot();
        UiDialogParentalWorld gate = openParental();
        String answer = gate.answer;

        // A wrong first digit shakes the panel and clears the input.
        char wrong = (char) ('0' + (answer.charAt(0) - '0' + 1) % 10);
        // The wrong digit is the first answer digit plus one, modulo 10; e.g. '9' becomes '0'.
        typeDigit(wrong);
        assertEquals(String.valueOf(wrong), gate.answerTexts[0].getText());
        float shake = 0;
        // The rotation is sampled over 20 short steps so that the peak of the shake is caught.
        for (int i = 0; i < 20; i++) {
            play(0.01f);
            shake = Math.max(shake, Math.abs(gate.panel.getRotation()));
        }
        assertNotEquals(0, shake, 0);
        play(1);
        // After a further second, the input has been cleared.
        assertEquals("", gate.answerTexts[0].getText());

        for (char digit : answer.toCharArray()) {
            typeDigit(digit);
        }
        // Three seconds let the gate close and the market open.
        play(3);

        assertFalse(launcher.getOverlays().contains(UiDialogParentalGame.getInstance()));
        assertTrue(launcher.getOverlays().contains(UiDialogMarketGame.getInstance()));
        // The list less this app.
        List<Entity> apps = new ArrayList<Entity>();
        for (Entity entity : UiDialogMarketGame.getInstance().getWorld().getAllEntities()) {
            if (entity instanceof UiDialogMarketEntity) {
                apps.add(entity);
            }
        }
        // Three apps are listed, and ccjump (this app) is dropped, leaving english then math.
        assertEquals(2, apps.size());
        // Each image loads itself when drawn: the english icon and the math app's installed mark come
        // from the server; the missing math icon stays on its black placeholder.
        play(3);
        Texture placeholder = UiDialogMarketGame.getInstance().getAsset().getBlackTexture();
        // Index 0 is an app's icon and index 1 its installed mark: the english icon and the math
        // mark are served, so they are not the placeholder, while the missing math icon is.
        assertEquals("[false, false, true]", Arrays.asList(images(apps.get(0)).get(0).getTexture() == placeholder,
                images(apps.get(1)).get(1).getTexture() == placeholder, images(apps.get(1)).get(0).getTexture() == placeholder).toString());

        Entity app = apps.get(0);
        tap(app.getAbsoluteX() + app.getWidth() / 2, app.getAbsoluteY() + app.getHeight() / 2);
        play(0.5f);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the centre of the english entry starts an activity whose data names the english
        // package.
        assertTrue(store.getDataString().contains("com.obmebex.lms.english.android"));
    }

    /** The images of an app in the market list: its icon, then its installed mark. */
    private static List<TextureRegion> images(Entity app) {
        List<TextureRegion> images = new ArrayList<TextureRegion>();
        for (Entity entity : UiDialogMarketGame.getInstance().getWorld().getAllEntities()) {
            // Only sprites whose parent is the app are taken, in the world's entity order.
            if (entity instanceof SpriteEntity && entity.getParent() == app) {
                images.add(((SpriteEntity) entity).getRegion());
            }
        }
        return images;
    }

    @Test
    public void parentalCancelCallsOnCancel() throws Exception {
        final List<String> calls = new ArrayList<String>();
        UiDialogParentalGame gate = UiDialogParentalGame.getInstance();
        gate.setDialogCallback(new UiDialogParentalGame.ParentalGameCallback() {
            @Override
            public void onPass() {
                calls.add("pass");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // The gate is shown directly rather than by a tap.
        gate.show();
        play(1.5f);
        // (950, 150) is the gate's close spot; the result shows that cancel fired and pass did
        // not.
        tap(950, 150);

        assertFalse(launcher.getOverlays().contains(gate));
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void pauseDialogResumesReplaysAndGoesHome() throws Exception {
        UiGradeGame grade = UiGradeGame.getInstance();
        grade.setArgs("1a");
        launcher.launch(grade);
        play(1.5f);
        final List<String> calls = new ArrayList<String>();
        UiDialogPauseGame pause = UiDialogPauseGame.getInstance();
        pause.setDialogCallback(new UiDialogPauseGame.PauseCallback() {
            @Override
            public void onHome() {
                calls.add("home");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onReplay() {
                calls.add("replay");
            }
        });
        TextureRegion icon = new TextureRegion(grade.getAsset().getBlackTexture());
        // The button is built here with a black-texture icon; the tap at (1020, 30) falls 20 px
        // inside it.
        PauseButton button = new PauseButton(icon, icon, pause, grade.getWorld());
        button.setPosition(1000, 10);
        grade.getWorld().addEntity(button);

        // resume, replay, home
        for (int x : new int[] {600, 400, 800}) {
            tap(1020, 30);
            play(1.5f);
            assertTrue(launcher.getOverlays().contains(pause));
            assertTrue(grade.isSuspended());
            tap(x, 400);
            play(1);
            assertFalse(launcher.getOverlays().contains(pause));
            assertFalse(grade.isSuspended());
        }
        assertEquals("[resume, replay, home]", calls.toString());
        // The last button, home, leaves home as the current game.
        assertSame(home, launcher.getCurrentGame());
    }
}
