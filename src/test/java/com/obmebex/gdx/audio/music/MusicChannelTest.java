/*
 * Tests MusicChannel's queue and its replacement of a track on a Robolectric host whose
 * application does nothing. Each test uses its own channel id, so no test sees another's queue.
 * complete() idles the main looper for one clip length and plays a frame to deliver the
 * completion. Where no frame is needed, the tests poll with 10 ms sleeps, up to 500 times.
 */
package com.obmebex.gdx.audio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.audio.RandomMusic;

@RunWith(RobolectricTestRunner.class)
public class MusicChannelTest {

    private GdxHost host;

    private ManagedMusic music(String name) {
        Gdx.files.local(name).writeBytes(new byte[] {0}, false);
        // Builds the track directly from the local file, with no GameAsset in between.
        return new ManagedMusic(Gdx.files.local(name));
    }

    /** Plays frames (the channel starts tracks through postRunnable) until the track plays. */
    private void waitUntilPlaying(AudioTrack track) throws InterruptedException {
        for (int i = 0; i < 500 && !track.isPlaying(); i++) {
            host.frame();
            Thread.sleep(10);
        }
        assertTrue(track.isPlaying());
    }

    private void complete() {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        host.frame();
    }

    @Test
    public void playsQueuedTracksOneAfterAnother() throws InterruptedException {
        Clips.last(1000);
        host = GdxHost.start(new ApplicationAdapter() {
        });
        ManagedMusic a = music("a.mp3");
        ManagedMusic b = music("b.mp3");
        // A RandomMusic that holds only a has no other track to pick, so it plays a.
        RandomMusic random = new RandomMusic(a);
        final List<String> events = new ArrayList<String>();
        random.setListener(new PlaybackListener() {
            @Override
            public void onPlay(AudioTrack track) {
                events.add("play " + ((ManagedMusic) track).getPath());
            }

            @Override
            public void onComplete(AudioTrack track) {
                events.add("complete " + ((ManagedMusic) track).getPath());
            }
        });
        MusicChannel channel = MusicChannel.getInstance(7);

        channel.play(random);
        channel.play(b);
        waitUntilPlaying(a);
        assertFalse(b.isPlaying());
        // The channel counts b as playing while b waits in the queue, although b itself is not yet
        // playing.
        assertTrue(channel.isPlaying(b));
        complete();
        // The listener is on random only, so b's play and complete never appear in this list.
        assertEquals(Arrays.asList("play a.mp3", "complete a.mp3"), events);
        waitUntilPlaying(b);
        complete();
        // hasPlaying clears after the last completion without a frame, so this loop only sleeps.
        for (int i = 0; i < 500 && channel.hasPlaying(); i++) {
            Thread.sleep(10);
        }
        assertFalse(channel.hasPlaying());
    }

    @Test
    public void playbackCancelledBeforeItsStartRunsNeverPlays() throws InterruptedException {
        Clips.last(1000);
        host = GdxHost.start(new ApplicationAdapter() {
        });
        ManagedMusic a = music("a.mp3");
        ManagedMusic b = music("b.mp3");
        final List<String> events = new CopyOnWriteArrayList<String>();
        a.setListener(new PlaybackListener() {
            @Override
            public void onPlay(AudioTrack track) {
                events.add("play");
            }

            @Override
            public void onInterrupt(AudioTrack track) {
                events.add("interrupt");
            }
        });
        MusicChannel channel = MusicChannel.getInstance(8);

        // the worker posts a's start, and b replaces a before a frame runs it
        channel.play(a);
        // A non-null secondary listener on a is taken as the sign that the worker has taken a. The
        // extra 100 ms sleep adds no frame, so a's posted start has not run yet.
        for (int i = 0; i < 500 && a.getSecondaryListener() == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // playOnly replaces a with b while a's start is still waiting to run.
        channel.playOnly(b);
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        waitUntilPlaying(b);
        assertFalse(a.isPlaying());
        // a had no play event, only an interrupt, so its posted start was cancelled before any
        // frame ran it.
        assertEquals(Arrays.asList("interrupt"), events);
    }

    @Test
    public void primaryAndSecondaryAreTheChannelsOfTheirIds() {
        // Both fields must be the very instances that getInstance returns for their ids.
        assertSame(MusicChannel.primary, MusicChannel.getInstance(MusicChannel.ID_PRIMARY));
        assertSame(MusicChannel.secondary, MusicChannel.getInstance(MusicChannel.ID_SECONDARY));
    }
}
