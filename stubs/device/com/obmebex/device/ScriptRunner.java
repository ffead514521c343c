/*
 * Host runner (stubs/device, test class path only): starts the real ccjump Application and its
 * launcher Activity under Robolectric with the device stand-in and the local server stand-in, plays
 * the render thread in real time and reads a script of touches and keys, one step a line. After each
 * step it prints what the screen holds. The device has one of the maker's other apps installed. It
 * runs only when asked (README):
 *   mvn -q test -Dtest=ScriptRunner -Dscript=FILE
 * Steps, in the 1200x800 design coordinates: tap X Y | hold X Y SECONDS | drag X1 Y1 X2 Y2 |
 * key back | wait SECONDS | restart (the activity stopped and started again, saved data kept) |
 * click NAME (a view by its id name, or a button by its text) | type NAME TEXT (into a field).
 * As Android does, an activity that the app starts becomes the top screen until it finishes, and one
 * started for a result hands its result back to the screen that started it.
 */
package com.obmebex.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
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
import com.obmebex.gdx.render.AsyncSprite;
import com.obmebex.gdx.text2.BitmapTextEntity;
import com.obmebex.gdx.util.RandomUtils;
import com.obmebex.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * run seeds the app's random numbers and starts the launcher activity through a GdxHost that
 * follows real time. It then feeds each script line to step, which sends touches to the view
 * topView picks, and keys, clicks and text to the top dialog or screen. After each step,
 * followScreens keeps the screens, callers and starts lists in step with one another. report then
 * prints the game's entities and the views of the top screen and dialogs, with whatever toasts,
 * messages and started activities are new. The loop ends once the game's activity is finishing.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ScriptRunner {

    private GdxHost host;
    private int toastsSeen;
    private int smsSeen;
    private final List<String> news = new ArrayList<String>();
    /** The Android screens above the game, each with the screen that started it and how. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Activity> callers = new ArrayList<Activity>();
    private final List<ShadowActivity.IntentForResult> starts = new ArrayList<ShadowActivity.IntentForResult>();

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
        // One of the maker's other apps is installed on the device, as the market list may show.
        ComponentName other = new ComponentName("com.obmebex.lms.math.android", "com.obmebex.lms.math.android.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, launcher);
        // The app's random numbers start from one seed, so that a script plays the same each run
        // (the parental gate asks the same questions).
        Field random = RandomUtils.class.getDeclaredField("random");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(1);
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
            followScreens();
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
        Class<? extends AndroidApplication> activity;
        try {
            activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(AndroidApplication.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        host = new GdxHost(Robolectric.buildActivity(activity, launcher).setup());
        host.followRealTime = true;
        host.createSurface();
        host.frames(1);
        followScreens();
    }

    private Activity top() {
        return screens.isEmpty() ? host.activity : screens.get(screens.size() - 1).get();
    }

    /** The view that touches reach: the game's, or the top Android screen's. */
    private View topView() {
        return screens.isEmpty() ? host.graphics().getView() : top().getWindow().getDecorView();
    }

    /**
     * As Android would: each activity the app started comes up on top (the one under it paused), and
     * each that finished goes, handing its result to the screen that started it for one.
     */
    private void followScreens() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Activity under = top();
            ShadowActivity.IntentForResult started = shadowOf(under).getNextStartedActivityForResult();
            if (started != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                news.add("activity started: " + started.intent);
                ResolveInfo info = under.getPackageManager().resolveActivity(started.intent, 0);
                // Only an activity of the app's own package is built and put on top; one of
                // another app, such as the installed one, is only reported in the news, where
                // Android would start it.
                if (info != null && info.activityInfo.packageName.equals(under.getPackageName())) {
                    if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        // the new activity's task is cleared first
                        for (ActivityController<? extends Activity> screen : screens) {
                            if (info.activityInfo.taskAffinity.equals(affinity(screen.get()))) {
                                screen.get().finish();
                            }
                        }
                    }
                    pause(under);
                    Class<? extends Activity> type;
                    try {
                        type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    callers.add(under);
                    starts.add(started);
                    screens.add(Robolectric.buildActivity(type, started.intent).setup());
                }
                changed = true;
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity screen = screens.get(i).get();
                if (screen.isFinishing()) {
                    boolean wasTop = screen == top();
                    ActivityController<? extends Activity> gone = screens.remove(i);
                    (wasTop ? gone.pause() : gone).stop().destroy();
                    Activity caller = callers.remove(i);
                    ShadowActivity.IntentForResult start = starts.remove(i);
                    if (start.requestCode >= 0 && !caller.isFinishing()) {
                        shadowOf(caller).receiveResult(start.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                    }
                    if (wasTop) {
                        resume(top());
                    }
                    changed = true;
                }
            }
            host.frames(0.1f);
        }
    }

    private static String affinity(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).taskAffinity;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For any activity other than the game, this pauses the last screen in the list whatever the
     * argument; callers pass top(), which is that screen.
     */
    private void pause(Activity activity) {
        if (activity == host.activity) {
            host.pause();
        } else {
            screens.get(screens.size() - 1).pause();
        }
    }

    /**
     * As with pause, a screen argument is ignored and the last screen is resumed; after a removal,
     * top() is that screen.
     */
    private void resume(Activity activity) {
        if (activity == host.activity) {
            host.controller.resume();
        } else {
            screens.get(screens.size() - 1).resume();
        }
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
            Dialog dialog = topDialog();
            if (dialog != null && shadowOf(dialog).isCancelable()) {
                dialog.onBackPressed();
            } else if (!screens.isEmpty()) {
                top().onBackPressed();
            } else {
                View view = host.graphics().getView();
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            host.frames(1);
        } else if (verb.equals("click")) {
            find(rest(s, 1), false).performClick();
            host.frames(1);
        } else if (verb.equals("type")) {
            ((EditText) find(s[1], true)).setText(rest(s, 2));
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

    private static String rest(String[] s, int from) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < s.length; i++) {
            text.append(i > from ? " " : "").append(s[i]);
        }
        return text.toString();
    }

    /** The dialog shown last that still shows, or null. */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** A visible view by its id name (or, unless only ids count, a button by its text): on the top dialog, then the top screen. */
    private View find(String name, boolean byIdOnly) {
        Dialog dialog = topDialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), name, byIdOnly);
        if (found == null) {
            found = find(top().getWindow().getDecorView(), name, byIdOnly);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return found;
    }

    private static View find(View view, String name, boolean byIdOnly) {
        if (!view.isShown()) {
            return null;
        }
        if (name.equals(idName(view)) || !byIdOnly && view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name, byIdOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Each visible view that has an id of the app's or shows a text: id name, text, enabled. */
    private static void printViews(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        boolean own = id != null && !view.getResources().getResourcePackageName(view.getId()).equals("android");
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        if (own || text != null && text.length() > 0 || hint != null && hint.length() > 0) {
            System.out.println(indent + (id != null ? id : view.getClass().getSimpleName())
                    + (text != null ? " \"" + text + "\"" : "") + (hint != null && (text == null || text.length() == 0) ? " hint \"" + hint + "\"" : "")
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printViews(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        topView().dispatchTouchEvent(event);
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
        for (String item : news) {
            System.out.println("  " + item);
        }
        news.clear();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        List<String> sms = LocalServer.smsSent();
        for (; smsSeen < sms.size(); smsSeen++) {
            System.out.println("  " + sms.get(smsSeen));
        }
        if (!screens.isEmpty()) {
            System.out.println("  screen: " + top().getClass().getSimpleName());
            printViews(top().getWindow().getDecorView(), "    ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog:");
                printViews(dialog.getWindow().getDecorView(), "    ");
            }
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
            if ((entity.getName() != null || entity instanceof BitmapTextEntity || entity instanceof SpriteEntity) && isShown(entity)) {
                lines.add(String.format(Locale.US, "    %s at (%.0f, %.0f)%s", entity.getName() != null ? entity.getName() : entity instanceof SpriteEntity ? "sprite" : "text",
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
        if (entity instanceof SpriteEntity && ((SpriteEntity) entity).getRegion() instanceof AsyncSprite) {
            return " image " + ((AsyncSprite) ((SpriteEntity) entity).getRegion()).getPath() + ", showing " + regionName(((SpriteEntity) entity).getRegion());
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
