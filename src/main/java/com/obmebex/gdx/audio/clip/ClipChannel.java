package com.obmebex.gdx.audio.clip;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.GameAsset;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A blocking audio clips playback channel.
 * Use a separate thread to perform the playback to avoid
 * blocking game & UI loop.
 * 
 *
 */
public class ClipChannel {
    static final String TAG = "MusicChannel";

    public static final int ID_PRIMARY = 1;
    public static final int ID_SECONDARY = 2;
    
    private static HashMap<Integer, ClipChannel> instances = new HashMap<Integer, ClipChannel>();
    
    public static ClipChannel primary = getInstance(ID_PRIMARY);
    public static ClipChannel secondary = getInstance(ID_SECONDARY);

    /**
     * A single worker thread, so a new string starts only after the cancelled task's run()
     * returns.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only the latest task is kept. play() cancels the previous one before submitting, so at most
     * one string is meant to be active.
     */
    private Future<?> task;

    private int id;
    private ClipChannel(int id) {
        this.id = id;
    }
    
    public static ClipChannel getInstance(int id) {
        if(!instances.containsKey(id)) {
            instances.put(id, new ClipChannel(id));
        }
        return instances.get(id);
    }

    public int getId() {
        return this.id;
    }

    /**
     * Preload audio clips for the music string (not implemented)
     * 
     * @param musicString
     */
    public void preload(MusicString musicString, GameAsset repo) {
        
    }
    
    /**
     * Interrupt current clip and play new music string
     * 
     */
    public void play(final MusicString musicString, final GameAsset asset) {
        // An interrupt on the running task cuts its current wait short. A task that has not
        // started yet is cancelled outright.
        stop(); // Cut off current music clip
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Preload all assets and convert paths to references
                // Clips with duplicate paths reference the same music track
                HashMap<String, Music> musicMap = new HashMap<String, Music>();
                for(MusicClip clip: musicString.getClips()) {
                    if(!"!".equals(clip.path)) {
                        if(musicMap.containsKey(clip.path)) {
                            // Clips with the same path share one Music object, so each clip seeks
                            // it with setPosition before playing.
                            clip.music = musicMap.get(clip.path);
                        } else {
                            clip.music = Gdx.audio.newMusic(asset.getFileHandle(clip.path));
                            musicMap.put(clip.path, clip.music);
                        }
                    } else {
                        // Null music makes playClip wait in silence instead of playing.
                        clip.music = null;
                    }
                }
                
                // Play each clip; stop() interrupts and ends the string
                for(MusicClip clip: musicString.getClips()) {
                    if(Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    playClip(clip);
                }

                // Dispose temporary music tracks after playback
                for(Music music: musicMap.values()) {
                    // Each distinct track is disposed once after all clips, because clips may
                    // share it.
                    music.dispose();
                }
                for(MusicClip clip: musicString.getClips()) {
                    // References are cleared so a later play of the same string cannot reach
                    // disposed tracks.
                    clip.music = null;
                }
            }
        };
        
        this.task = executor.submit(runnable);
    }
    
    /**
     * Interrupt playing audio immediately
     */
    public void stop() {
        if (this.task != null) {
            if (!this.task.isDone() && !this.task.isCancelled()) {
                this.task.cancel(true);
            }
        }
    }
    
        
    private void playClip(final MusicClip clip) {
        if(clip.music != null) {
            // clip.start and clip.end are positions in seconds.
            clip.music.setPosition(clip.start);
            // The completion listener is set before play, so a short clip cannot end unseen
            final CountDownLatch latch = new CountDownLatch(1);
            clip.music.setOnCompletionListener(new Music.OnCompletionListener() {
                public void onCompletion (Music music) {
                    latch.countDown();
                }
            });
            clip.music.play();
            
            // An end of Float.MAX_VALUE means play to the end of the file and wait for the
            // completion callback.
            if(clip.end == Float.MAX_VALUE) {
                // Play fully
                // Wait until music complete
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt is the normal way stop() ends a clip: the music is paused and the
                    // interrupt kept so the remaining clips are skipped. It is only logged in debug.
                    clip.music.pause();
                    Thread.currentThread().interrupt();
                    if(GameConfig.DEBUG && GameConfig.LOG_INTERRUPTS) {
                        Gdx.app.log(TAG, "latch wait was interrupted");
                        e.printStackTrace();
                        
                    }
                }
            } else {
    
                // Wait until we should stop the clip
                try {
                    // The wait lasts the clip length. For example, start 1.0 and end 2.5 sleep
                    // 1500 ms and then pause.
                    Thread.sleep((long)((clip.end - clip.start) * 1000));
                    // Pause rather than stop keeps the track loaded, so a later clip on the same
                    // path can seek and replay it.
                    clip.music.pause();
                } catch (InterruptedException e) {
                    clip.music.pause();
                    Thread.currentThread().interrupt();
                    if(GameConfig.DEBUG && GameConfig.LOG_INTERRUPTS) {
                        Gdx.app.log(TAG, "thread wait was interrupted");
                        e.printStackTrace();
                        
                    }
                }
            }
        } else {
            // Silence is represented by clip with null music
            try {
                // For a silent clip only end gives the length, so end 2.0 waits 2000 ms and start
                // is ignored.
                Thread.sleep((long)(clip.end * 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                if(GameConfig.DEBUG && GameConfig.LOG_INTERRUPTS) {
                    Gdx.app.log(TAG, "thread wait was interrupted");
                    e.printStackTrace();
                    
                }
            }
        }
    }
}
