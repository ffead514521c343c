/*
 * Exercises ManagedMusic, MusicSequence and RandomMusic on a Robolectric host where every clip
 * lasts one second. Each listener callback is recorded as text, so one list comparison checks both
 * the events and their order. Each test plays, stops or pauses tracks, advances time in steps of
 * whole or part clip lengths, and then compares the events with the exact list it expects.
 */
package com.obmebex.gdx.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.game.GameLauncher;

@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {

    private GdxHost host;
    private GameAsset asset;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        // every track lasts one second
        Clips.last(1000);
        GameLauncher launcher = new GameLauncher();
        host = GdxHost.start(launcher);
        launcher.initialize();
        // Provides a do-nothing GameAsset that is used only to load music.
        asset = new GameAsset(Files.FileType.Local) {
            @Override
            public void updateAssets() {
            }

            @Override
            public void updateScreen() {
            }
        };
    }

    private ManagedMusic music(String name) {
        // The file is written under the .mp3 name but requested as .ogg. The expected events name
        // a.mp3, so loadMusic must resolve the request to the file that exists.
        Gdx.files.local(name).writeBytes(new byte[] {0}, false);
        return asset.loadMusic(name.replace(".mp3", ".ogg"));
    }

    private void listen(AudioTrack track) {
        track.setListener(new PlaybackListener() {
            @Override
            public void onPlay(AudioTrack t) {
                events.add("play " + ((ManagedMusic) t).getPath());
            }

            @Override
            public void onComplete(AudioTrack t) {
                events.add("complete " + ((ManagedMusic) t).getPath());
            }

            @Override
            public void onInterrupt(AudioTrack t) {
                events.add("interrupt " + ((ManagedMusic) t).getPath());
            }
        });
    }

    /** Advances the media clock, then plays a frame for the completions it posted. */
    private void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        host.frame();
    }

    @Test
    public void sequencePlaysTracksInOrderAndCompletesOnce() {
        ManagedMusic a = music("a.mp3");
        ManagedMusic b = music("b.mp3");
        MusicSequence sequence = new MusicSequence(a, b);
        listen(sequence);

        // A sequence reports a play for each track but a complete only after the last one. That is
        // why a's completion adds no event.
        sequence.play();
        assertTrue(a.isPlaying());
        assertFalse(b.isPlaying());
        advance(1000);
        assertFalse(a.isPlaying());
        assertTrue(b.isPlaying());
        // The first of these steps ends b's clip, and the extra step lets the sequence settle
        // before the checks.
        advance(1000);
        advance(1000);
        assertFalse(sequence.isPlaying());
        assertEquals(Arrays.asList("play a.mp3", "play b.mp3", "complete b.mp3"), events);
    }

    @Test
    public void playAgainStopsTheTrackPlayingAndRestarts() {
        ManagedMusic a = music("a.mp3");
        ManagedMusic b = music("b.mp3");
        MusicSequence sequence = new MusicSequence(a, b);
        listen(sequence);

        sequence.play();
        advance(1000);
        // Playing again while b is playing interrupts b and restarts from a. The next three steps
        // play a, play b and then settle.
        sequence.play();
        assertTrue(a.isPlaying());
        assertFalse(b.isPlaying());
        advance(1000);
        advance(1000);
        advance(1000);
        assertEquals(Arrays.asList("play a.mp3", "play b.mp3", "interrupt b.mp3", "play a.mp3", "play b.mp3",
                "complete b.mp3"), events);

        // a random pick stops the track picked before
        RandomMusic random = new RandomMusic(a, b);
        // Each of the 20 picks must leave exactly one of the two tracks playing, whichever track
        // the previous pick chose.
        for (int i = 0; i < 20; i++) {
            random.play();
            assertTrue(a.isPlaying() != b.isPlaying());
        }
    }

    @Test
    public void interruptEndsTheSequence() {
        ManagedMusic a = music("a.mp3");
        ManagedMusic b = music("b.mp3");
        MusicSequence sequence = new MusicSequence(a, b);
        listen(sequence);

        sequence.play();
        advance(500);
        // Stopping halfway through a reports an interrupt, not a complete. The 2000 ms that follow
        // show that b never starts.
        sequence.stop();
        advance(2000);
        assertFalse(a.isPlaying());
        assertFalse(b.isPlaying());
        assertEquals(Arrays.asList("play a.mp3", "interrupt a.mp3"), events);
    }

    @Test
    public void pauseKeepsThePlaceAndStopInterrupts() {
        ManagedMusic m = music("m.mp3");
        listen(m);

        m.play();
        advance(300);
        m.pause();
        advance(2000);
        // The 2000 ms spent paused do not move the position, and the 200 ms after resume move it
        // from 0.3 to 0.5 seconds.
        assertEquals(0.3f, m.getPosition(), 0.001f);
        m.resume();
        advance(200);
        assertEquals(0.5f, m.getPosition(), 0.001f);
        m.stop();
        advance(1000);
        assertFalse(m.isPlaying());
        // A stop before the end reports an interrupt, not a complete.
        assertEquals(Arrays.asList("play m.mp3", "interrupt m.mp3"), events);
    }
}
