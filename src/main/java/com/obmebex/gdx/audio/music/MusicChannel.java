package com.obmebex.gdx.audio.music;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.MusicSequence;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.config.GameConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A non-blocking music playback channel
 */
public class MusicChannel {

	static final String TAG = "MusicChannel";

	public static final int ID_PRIMARY = 1;
	public static final int ID_SECONDARY = 2;

	/**
	 * Channels are cached per id. primary and secondary are cached too, so getInstance(ID_PRIMARY)
	 * returns primary.
	 */
	private static HashMap<Integer, MusicChannel> instances = new HashMap<Integer, MusicChannel>();

	public static MusicChannel primary = getInstance(ID_PRIMARY);
	public static MusicChannel secondary = getInstance(ID_SECONDARY);

	/**
	 * Gets existing channel instance or create a new one
	 */
	public static MusicChannel getInstance(int id) {
		if (!instances.containsKey(id)) {
			instances.put(id, new MusicChannel(id));
		}
		return instances.get(id);
	}

	/**
	 * A single worker thread runs playbacks one at a time in submission order, so play() queues
	 * behind whatever is already running.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Keyed by track. Playing the same track again replaces its entry, so stop(track) then reaches
	 * only the latest submission.
	 */
	private HashMap<AudioTrack, Future> futures = new HashMap<AudioTrack, Future>();
	private int id;

	private MusicChannel(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Queue a music to be played. Play immediately if no music is playing.
	 * 
	 */
	public void play(final AudioTrack music) {
		Runnable playback = createPlayback(music);
		Future future = executor.submit(playback);

		futures.put(music, future);
	}

	/**
	 * Stop all playing tracks and play given music
	 */
	public void playOnly(final AudioTrack music) {
		stopAll();
		play(music);
	}

	/**
	 * Cancel playback for music.
	 * 
	 */
	public void stop(AudioTrack music) {
		Future future = futures.get(music);
		if (future != null) {
			if (!future.isCancelled() && !future.isDone()) {
				// cancel(true) interrupts the worker thread. The waiting playback then stops the
				// track and ends with a RuntimeException.
				future.cancel(true);
			}
		}
		// The entry is removed even when it had already finished or was never present.
		futures.remove(music);
	}

	/**
	 * Check if the given music is still queued or playing
	 */
	public boolean isPlaying(AudioTrack music) {
		Future future = futures.get(music);
		return (future != null && !future.isDone() && !future.isCancelled());
	}

	/**
	 * Check if any track is still queued or playing
	 */
	public boolean hasPlaying() {
		// Pruning first keeps completed or cancelled tracks from counting as playing.
		removeFinished();
		return futures.size() > 0;
	}

	/**
	 * Stop all playing tracks.
	 */
	public void stopAll() {
		for (Future future : futures.values()) {
			if (future != null) {
				if (!future.isCancelled() && !future.isDone()) {
					future.cancel(true);
				}
			}
		}

		futures.clear();
	}

	private Runnable createPlayback(final AudioTrack music) {
		if (music instanceof MusicSequence) {
			return createSequencePlayback((MusicSequence) music);
		} else {
			return createMusicPlayback(music);
		}
	}

	/**
	 * Play single music
	 * 
	 */
	private Runnable createMusicPlayback(final AudioTrack music) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Blocking the worker thread until onComplete is what keeps the next queued track
				// from starting early.
				final CountDownLatch latch = new CountDownLatch(1);

				// This uses the track's second listener slot and leaves its main listener to
				// callers.
				music.setSecondaryListener(new PlaybackListener() {
					@Override
					public void onComplete(AudioTrack music) {
						latch.countDown();
					}
				});

				// Start playback on the main thread, unless the playback was cancelled before
				final AtomicBoolean cancelled = new AtomicBoolean(false);
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						synchronized (cancelled) {
							if (!cancelled.get()) {
								music.play();
							}
						}
					}
				});

				try {
					latch.await();
				} catch (InterruptedException e) {
					synchronized (cancelled) {
						cancelled.set(true);
						music.stop();
					}
					if (GameConfig.DEBUG) {
						Gdx.app.log(MusicChannel.TAG, "music playback was interrupted");

					}
					// Rethrowing ends this runnable. Inside a sequence it also skips all remaining
					// components.
					throw new RuntimeException(e);
				}
			}
		};

		return runnable;
	}

	/**
	 * Play sequence of music tracks
	 * 
	 */
	private Runnable createSequencePlayback(final MusicSequence sequence) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Components run inline on the same worker thread, each blocking until done.
					// Nested sequences recurse through createPlayback.
					for (AudioTrack component : sequence.getPlaylist()) {
						Runnable componentPlayback = createPlayback(component);
						componentPlayback.run();
					}
				} catch (RuntimeException e) {
					if (sequence.getListener() != null) {
						// onInterrupt receives null here rather than the sequence.
						sequence.getListener().onInterrupt(null);
					}
					throw e;
				}
			}
		};

		return runnable;
	}

	/**
	 * Remove finished futures
	 */
	private void removeFinished() {
		Iterator<Map.Entry<AudioTrack, Future>> iterator = futures.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<AudioTrack, Future> entry = iterator.next();
			if (entry.getValue().isDone() || entry.getValue().isCancelled()) {
				iterator.remove();
			}
		}
	}
}
