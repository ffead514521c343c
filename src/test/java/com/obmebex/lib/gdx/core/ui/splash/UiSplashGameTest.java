package com.obmebex.lib.gdx.core.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.lms.ccjump.CcjumpActivity;
import com.obmebex.lms.ccjump.game.ui.home.UiHomeGame;
import com.obmebex.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiSplashGameTest {

    private GdxHost host;

    /** Plays frames until the game clocks (at most 1/24 s a frame) have moved on by the seconds. */
    private void play(float seconds) throws InterruptedException {
        for (float t = 0; t < seconds; t += Math.min(Gdx.graphics.getRawDeltaTime(), 1 / 24f)) {
            host.frame();
            Thread.sleep(10);
        }
    }

    @Test
    public void splashPlaysThenLaunchesHomeOnce() throws Exception {
        LocalServer.start();
        // The splash music lasts a second, as its animation does.
        Clips.last(1000);
        host = new GdxHost(Robolectric.buildActivity(CcjumpActivity.class).setup());
        host.followRealTime = true;
        host.createSurface();
        play(0.3f);
        UiSplashGame splash = UiSplashGame.getInstance();
        GameLauncher launcher = GameLauncher.getInstance();
        assertSame(splash, launcher.getCurrentGame());
        assertTrue(splash.getWorld().splashEntity.isPlaying());

        play(3);

        assertSame(UiHomeGame.getInstance(), launcher.getCurrentGame());
        // The splash (a sub game) and home above it.
        assertEquals(2, launcher.getStackSize());
    }
}
