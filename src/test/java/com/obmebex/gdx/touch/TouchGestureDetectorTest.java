/*
 * Drives gesture detection end to end. Real MotionEvents go into the Android view of a hosted
 * activity, and each is followed by a frame. A world whose gesture adapter logs tap counts, long
 * presses and flings records them into a list, and each test compares that list as a string. start
 * builds the world and attaches it to the shared TouchInputHandler singleton, so setWorld has run
 * before any touch.
 */
package com.obmebex.gdx.touch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureDetectorTest {
    /**
     * Recognised gestures in order; JUnit makes a fresh test instance, and so a fresh list, for
     * each test method.
     */
    private final List<String> gestures = new ArrayList<String>();
    private GdxHost host;

    @Before
    public void start() {
        host = GdxHost.start(new GameLauncher());
        GameWorld world = new GameWorld(1200, 800, 0) {
            @Override
            public TouchGestureDetector.GestureListener getGestureListener() {
                return new TouchGestureDetector.GestureAdapter() {
                    @Override
                    public boolean tap(float x, float y, int count, int button) {
                        gestures.add("tap " + count);
                        return true;
                    }

                    @Override
                    public boolean longPress(float x, float y) {
                        gestures.add("long " + (int) x + "," + (int) y);
                        return true;
                    }

                    @Override
                    public boolean fling(float velocityX, float velocityY, int button) {
                        gestures.add("fling " + (velocityX > 0) + " " + velocityY);
                        return true;
                    }
                };
            }
        };
        world.init();
        world.resize(1200, 800);
        TouchInputHandler.getInstance().setWorld(world);
    }

    /** A touch event through the Android view, handed on by the next frame. */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        host.graphics().getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Without this frame the queued event would not yet reach the handler, and the assertions
        // would see nothing.
        host.frame();
    }

    /**
     * Moves right from x=100 to 400 along y=400 in 100-pixel steps with a frame each, then waits
     * pause seconds before lifting; only a lift right after the moves is quick enough for a fling.
     */
    private void swipe(float pause) {
        touch(MotionEvent.ACTION_DOWN, 100, 400);
        for (int x = 200; x <= 400; x += 100) {
            touch(MotionEvent.ACTION_MOVE, x, 400);
        }
        host.frames(pause);
        touch(MotionEvent.ACTION_UP, 400, 400);
    }

    @Test
    public void countsTapsInPlace() {
        // 305 is 5 px from the first tap and counts as its second tap; 600 is far away and
        // restarts the count at 1.
        int[] xs = {300, 305, 600};
        for (int x : xs) {
            touch(MotionEvent.ACTION_DOWN, x, 300);
            touch(MotionEvent.ACTION_UP, x, 300);
        }
        assertEquals("[tap 1, tap 2, tap 1]", gestures.toString());
    }

    @Test
    public void longPressFiresWhenHeldAndIsNoTapAlsoUnderASecondActivity() {
        // The activity created again in the same process: the handler's timer must follow it.
        start();
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // After 0.7 s held nothing has fired; after 1.3 s the long press has fired, and the
        // release reports no tap.
        host.frames(0.7f);
        assertEquals("[]", gestures.toString());
        host.frames(0.6f);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertEquals("[long 300,200]", gestures.toString());
    }

    @Test
    public void flingsOnAQuickSwipeOnly() {
        swipe(0);
        swipe(0.3f);
        // Only the pause-free swipe flings, to the right (positive x velocity) and with vertical
        // velocity 0.0 because y never changes.
        assertEquals("[fling true 0.0]", gestures.toString());
    }
}
