/*
 * Host runner (stubs/device, test class path only): starts the real ccjump Application and its
 * launcher Activity under Robolectric with the device stand-in and the local server stand-in, plays
 * the render thread in real time and reads a script of touches and keys, one step a line. After each
 * step it prints what the screen holds. It runs only when asked (README):
 *   mvn -q test -Dtest=ScriptRunner -Dscript=FILE
 * Steps, in the 1200x800 design coordinates: tap X Y | hold X Y SECONDS | drag X1 Y1 X2 Y2 |
 * key back | wait SECONDS | restart (the activity stopped and started again, saved data kept).
 */
package com.obmebex.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.text2.BitmapTextEntity;
import com.obmebex.lib.gdx.android.backend.app.GdxApplicationActivity;
import com.obmebex.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ScriptRunner {

    private GdxHost host;
    private int toastsSeen;
    private Dialog dialogSeen;

    /** On the port that the build reserved (the "obmebex.server" property), which the clients read. */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void run() throws Exception {
        // Every clip lasts one second.
        Clips.last(1000);
        // The device's id, which the licence check and the login send.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        start();
        report("start");
        String script = System.getProperty("script");
        BufferedReader reader = new BufferedReader(new FileReader(script));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            step(line.split("\\s+"));
            report(line);
            if (host.activity.isFinishing()) {
                System.out.println("== the app has exited");
                break;
            }
        }
        reader.close();
    }

    private void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends GdxApplicationActivity> activity;
        try {
            activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(GdxApplicationActivity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        host = new GdxHost(Robolectric.buildActivity(activity, launcher).setup());
        host.followRealTime = true;
        host.createSurface();
        host.frames(1);
    }

    private void step(String[] s) {
        String verb = s[0];
        if (verb.equals("tap")) {
            touch(MotionEvent.ACTION_DOWN, f(s[1]), f(s[2]));
            host.frames(0.1f);
            touch(MotionEvent.ACTION_UP, f(s[1]), f(s[2]));
            host.frames(1);
        } else if (verb.equals("hold")) {
            touch(MotionEvent.ACTION_DOWN, f(s[1]), f(s[2]));
            host.frames(f(s[3]));
            touch(MotionEvent.ACTION_UP, f(s[1]), f(s[2]));
            host.frames(1);
        } else if (verb.equals("drag")) {
            touch(MotionEvent.ACTION_DOWN, f(s[1]), f(s[2]));
            for (int i = 1; i <= 10; i++) {
                host.frames(0.03f);
                touch(MotionEvent.ACTION_MOVE, f(s[1]) + (f(s[3]) - f(s[1])) * i / 10, f(s[2]) + (f(s[4]) - f(s[2])) * i / 10);
            }
            touch(MotionEvent.ACTION_UP, f(s[3]), f(s[4]));
            host.frames(1);
        } else if (verb.equals("key") && s[1].equals("back")) {
            View view = host.graphics().getView();
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            host.frames(1);
        } else if (verb.equals("wait")) {
            host.frames(f(s[1]));
        } else if (verb.equals("restart")) {
            host.finish();
            start();
        } else {
            throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    private static float f(String value) {
        return Float.parseFloat(value);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.graphics().getView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void report(String step) {
        System.out.println("== after: " + step);
        GameLauncher launcher = GameLauncher.getInstance();
        if (launcher != null && launcher.getCurrentGame() != null) {
            describe("game", launcher.getCurrentGame());
            for (AbstractModularGame overlay : launcher.getOverlays()) {
                describe("overlay", overlay);
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("  dialog: " + (message != null ? message.getText() : dialog));
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            System.out.println("  activity started: " + started.getComponent());
        }
    }

    private static void describe(String kind, AbstractModularGame game) {
        StringBuilder args = new StringBuilder();
        for (String arg : game.getArgs()) {
            args.append(args.length() == 0 ? "" : ",").append(arg);
        }
        System.out.println("  " + kind + ": " + game.getClass().getSimpleName() + (args.length() > 0 ? " [" + args + "]" : ""));
        GameWorld world = game.getWorld();
        if (world == null) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        for (Entity entity : world.getAllEntities()) {
            if (entity.getName() != null && isShown(entity)) {
                lines.add(String.format(Locale.US, "    %s at (%.0f, %.0f)%s", entity.getName(),
                        entity.getAbsoluteX(), entity.getAbsoluteY(), look(entity)));
            }
        }
        for (String line : lines) {
            System.out.println(line);
        }
    }

    private static boolean isShown(Entity entity) {
        for (Entity e = entity; e != null; e = e.getParent()) {
            if (!e.isVisible() || e.getAlpha() <= 0) {
                return false;
            }
        }
        return true;
    }

    private static String look(Entity entity) {
        if (entity instanceof BitmapTextEntity) {
            return " text \"" + ((BitmapTextEntity) entity).getText() + "\"";
        }
        if (entity instanceof SpriteEntity && ((SpriteEntity) entity).getRegion() != null) {
            return " image " + regionName(((SpriteEntity) entity).getRegion());
        }
        if (entity instanceof SpineAnimationEntity) {
            return " spine " + ((SpineAnimationEntity) entity).getAnimationName();
        }
        return "";
    }

    private static String regionName(TextureRegion region) {
        if (region instanceof TextureAtlas.AtlasRegion) {
            return ((TextureAtlas.AtlasRegion) region).name;
        }
        Texture texture = region.getTexture();
        if (texture.getTextureData() instanceof FileTextureData) {
            return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
        }
        return "(" + texture.getWidth() + "x" + texture.getHeight() + ")";
    }
}
