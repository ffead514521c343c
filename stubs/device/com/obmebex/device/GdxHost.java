/*
 * Device stand-in (test class path only): plays the host's render thread for an AndroidApplication
 * under Robolectric: surface created with the GL stand-in, changed to the design size, then frames with
 * the main looper idled between them. The device has free storage.
 */
package com.obmebex.device;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import javax.microedition.khronos.opengles.GL10;

public class GdxHost {
    public static final int WIDTH = 1200;
    public static final int HEIGHT = 800;

    /** The activity a test starts with its own listener. */
    public static class HostActivity extends AndroidApplication {
        static ApplicationListener next;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize(next, new AndroidApplicationConfiguration());
        }
    }

    public final ActivityController<? extends AndroidApplication> controller;
    public final AndroidApplication activity;

    public GdxHost(ActivityController<? extends AndroidApplication> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // The device's storage: 8 GB, of which 4 GB free.
        ShadowStatFs.registerStats(activity.getFilesDir(), 2 << 20, 1 << 20, 1 << 20);
    }

    /** Starts a HostActivity with the given listener and plays its first frame. */
    public static GdxHost start(ApplicationListener listener) {
        HostActivity.next = listener;
        GdxHost host = new GdxHost(Robolectric.buildActivity(HostActivity.class).setup());
        host.createSurface();
        return host;
    }

    public AndroidGraphics graphics() {
        return (AndroidGraphics) activity.getGraphics();
    }

    /** Surface created and changed to the design size: the listener's create() and resize(). */
    public void createSurface() {
        AndroidGraphics graphics = graphics();
        graphics.setGL20((GL20) GlStandIn.INSTANCE);
        graphics.onSurfaceCreated((GL10) GlStandIn.INSTANCE, GlStandIn.CONFIG);
        graphics.onSurfaceChanged((GL10) GlStandIn.INSTANCE, WIDTH, HEIGHT);
        frame();
    }

    /** When set, the Android clock moves on with real time (the runner); tests move it themselves. */
    public boolean followRealTime;
    private long lastFrame = System.nanoTime();

    /**
     * One frame on the render thread, then the main looper's due work; following real time, the
     * work up to now, so media, toasts and posted work come due as on a device.
     */
    public void frame() {
        graphics().onDrawFrame((GL10) GlStandIn.INSTANCE);
        long now = System.nanoTime();
        ShadowLooper.idleMainLooper(followRealTime ? (now - lastFrame) / 1000000 : 0, TimeUnit.MILLISECONDS);
        lastFrame = now;
    }

    /**
     * Frames for the given seconds of real time (each frame sleeps to make a real delta), and at
     * least five, so that work posted from one frame to the next gets done.
     */
    public void frames(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        int count = 0;
        do {
            frame();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.nanoTime() < end || ++count < 5);
    }

    /** Pauses the activity; the backend waits for the render thread, which this plays on another thread. */
    public void pause() {
        Thread render = answerRenderThread("pause");
        controller.pause();
        join(render);
    }

    /** Stops and destroys the activity, answering the backend's pause and destroy waits. */
    public void finish() {
        activity.finish();
        Thread render = answerRenderThread("pause", "destroy");
        controller.pause();
        // As on a device, the render thread ends its destroy frame (the listener's dispose) before onDestroy.
        try {
            render.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        controller.stop().destroy();
    }

    private Thread answerRenderThread(final String... flags) {
        final AndroidGraphics graphics = graphics();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long end = System.currentTimeMillis() + 5000;
                    for (String flag : flags) {
                        Field field = AndroidGraphics.class.getDeclaredField(flag);
                        field.setAccessible(true);
                        while (!field.getBoolean(graphics) && System.currentTimeMillis() < end) Thread.sleep(1);
                        graphics.onDrawFrame((GL10) GlStandIn.INSTANCE);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        thread.start();
        return thread;
    }

    private static void join(Thread thread) {
        // The backend has returned; a flag it did not raise needs no answer.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
