/*
 * Tests how MusicString parses clip strings and how ClipChannel plays them. It watches the
 * Robolectric shadow of each MediaPlayer the channel creates, and a create listener records the
 * shadows in creation order. waitFor plays frames every 10 ms, up to 500 times, until a given
 * player reaches a given state. So each check waits for a state rather than for a fixed time.
 */
package com.obmebex.gdx.audio.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import android.media.MediaPlayer;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.game.GameLauncher;

@RunWith(RobolectricTestRunner.class)
public class ClipChannelTest {

    private GdxHost host;
    private GameAsset asset;
    /** The players the channel creates, in order. */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() {
        Clips.last(1000);
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        GameLauncher launcher = new GameLauncher();
        host = GdxHost.start(launcher);
        launcher.initialize();
        asset = new GameAsset(Files.FileType.Local) {
            @Override
            public void updateAssets() {
            }

            @Override
            public void updateScreen() {
            }
        };
        // Writes the two clip files so that their local paths exist for the asset to open.
        Gdx.files.local("clips/a.mp3").writeBytes(new byte[] {0}, false);
        Gdx.files.local("clips/b.mp3").writeBytes(new byte[] {0}, false);
    }

    /** Plays frames until player i is in the given state. */
    private void waitFor(int i, State state) throws InterruptedException {
        // The size check comes first so that players.get(i) is never called before player i has
        // been created.
        for (int n = 0; n < 500 && (players.size() <= i || players.get(i).getState() != state); n++) {
            host.frame();
            Thread.sleep(10);
        }
        assertEquals(state, players.get(i).getState());
    }

    @Test
    public void parsesRangedAndWholeClips() {
        Iterator<MusicClip> clips = MusicString.parse("[x/a.mp3:1.5-2][x/b.mp3]").getClips().iterator();
        MusicClip ranged = clips.next();
        MusicClip whole = clips.next();
        assertEquals("x/a.mp3 1.5 2.0", ranged.path + " " + ranged.start + " " + ranged.end);
        assertEquals("x/b.mp3 0.0 " + Float.MAX_VALUE, whole.path + " " + whole.start + " " + whole.end);
        assertEquals(false, clips.hasNext());
    }

    @Test
    public void primaryAndSecondaryAreTheChannelsOfTheirIds() {
        assertSame(ClipChannel.primary, ClipChannel.getInstance(ClipChannel.ID_PRIMARY));
        assertSame(ClipChannel.secondary, ClipChannel.getInstance(ClipChannel.ID_SECONDARY));
    }

    @Test
    public void playsClipsInOrder() throws InterruptedException {
        // Expects only two players, so the middle "!" entry creates none. Player 0 is a, played
        // over 0.5 to 0.7 seconds, and player 1 is b, played whole.
        ClipChannel.getInstance(5).play(MusicString.parse("[clips/a.mp3:0.5-0.7][!:0-0.1][clips/b.mp3]"), asset);

        waitFor(1, State.STARTED);
        // a played its range from 0.5 s and was paused before b started
        assertEquals(State.PAUSED, players.get(0).getState());
        assertEquals(500, players.get(0).getCurrentPositionRaw());
        // Idling 1000 ms runs through b's one-second clip, so b completes.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // b's completion ends the string, which releases both tracks
        waitFor(0, State.END);
        waitFor(1, State.END);
    }

    @Test
    public void stopEndsTheString() throws InterruptedException {
        // This test and the previous one use their own channel ids, 6 and 5. Here player 0 is b
        // and player 1 is a.
        ClipChannel.getInstance(6).play(MusicString.parse("[clips/b.mp3][clips/a.mp3]"), asset);

        waitFor(0, State.STARTED);
        ClipChannel.getInstance(6).stop();
        // released without b completing and without a ever starting
        waitFor(0, State.END);
        waitFor(1, State.END);
    }
}
