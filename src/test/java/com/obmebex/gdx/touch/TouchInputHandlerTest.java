/*
 * Calls the TouchInputHandler singleton directly (touchDown, touchDragged, touchUp, keyDown)
 * against a 1200x800 world. The tests check routing: taps to a button, consumption by the topmost
 * entity, drags of DragTarget entities, the gesture listener's hold on a touch, the back key, and
 * macro recording. Listeners append to the heard list, and each test compares that list as a
 * string. setUp creates the world and attaches it with setWorld; the gesture test attaches its own
 * world the same way.
 */
package com.obmebex.gdx.touch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Json;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.touch.drag.DragTarget;
import com.obmebex.gdx.touch.handler.BackHandler;
import com.obmebex.gdx.touch.key.KeyListener;
import com.obmebex.gdx.touch.listener.ConsumableTouchListener;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.widget.ButtonEntity;

@RunWith(RobolectricTestRunner.class)
public class TouchInputHandlerTest {
    private final List<String> heard = new ArrayList<String>();
    private GdxHost host;
    private GameWorld world;
    private TouchInputHandler input;

    @Before
    public void setUp() {
        host = GdxHost.start(new GameLauncher());
        world = new GameWorld(1200, 800, 0);
        world.init();
        world.resize(1200, 800);
        input = TouchInputHandler.getInstance();
        input.setWorld(world);
    }

    /**
     * Pointer 0, button 0; down and up at one point with no drag between, so the handler sees a
     * tap.
     */
    private void tap(int x, int y) {
        input.touchDown(x, y, 0, 0);
        input.touchUp(x, y, 0, 0);
    }

    /** A listener that notes each action it hears under the given name. */
    private TouchListener note(final String name) {
        return new TouchListener() {
            @Override
            public void onTouch(Entity entity, int action, float x, float y) {
                heard.add(name + action);
            }
        };
    }

    @Test
    public void tapReachesButtonOnceWithinItsIntervalAndNotWhenTheTouchMovesAway() {
        TextureRegion region = new TextureRegion(new Texture(new Pixmap(200, 100, Pixmap.Format.RGBA8888)));
        ButtonEntity button = new ButtonEntity(100, 100, region, region);
        button.addTouchListener(new TapListener() {
            @Override
            public void onTap(Entity entity) {
                heard.add("tap");
            }
        }.setInterval(5));
        world.addEntity(button);

        // The press starts on the button, whose bounds are 100..300 by 100..200, but it is
        // released 200 px to its right, so no tap is heard.
        input.touchDown(150, 150, 0, 0);
        input.touchDragged(500, 150, 0);
        input.touchUp(500, 150, 0, 0);
        assertEquals("[]", heard.toString());
        // The first tap inside is heard; the second, at 290,190 and still inside, comes within the
        // interval set to 5 and is dropped.
        tap(150, 150);
        tap(290, 190);
        assertEquals("[tap]", heard.toString());
    }

    @Test
    public void touchConsumedByTopmostEntityDoesNotReachTheOneBelow() {
        // A one-element array lets the anonymous listener read a value that the test changes
        // later.
        final boolean[] consumes = {true};
        Entity top = new Entity(0, 0, 100, 100);
        // Placed above the default z-index; the point 60,60 lies in both this entity and the one
        // below.
        top.setZIndex(1);
        top.addTouchListener(new ConsumableTouchListener() {
            @Override
            public boolean consumesTouch() {
                return consumes[0];
            }

            @Override
            public void onTouch(Entity entity, int action, float x, float y) {
                heard.add("top" + action);
            }
        });
        world.addEntity(top);
        Entity below = new Entity(50, 50, 100, 100);
        below.addTouchListener(note("below"));
        world.addEntity(below);

        tap(60, 60);
        // While top consumes, below hears nothing of the tap.
        assertEquals("[top1, top3]", heard.toString());
        consumes[0] = false;
        heard.clear();
        tap(60, 60);
        // Unconsumed, each action reaches top first and then below, with the down for both before
        // the up for both.
        assertEquals("[top1, below1, top3, below3]", heard.toString());
    }

    /**
     * Sits at 100,100 with size 100; onDrag moves it to its start plus the drag offset, and onDrop
     * logs the rounded offset.
     */
    static class Draggable extends Entity implements DragTarget {
        final List<String> drops = new ArrayList<String>();

        Draggable() {
            super(100, 100, 100, 100);
        }

        @Override
        public void onDrag(float x, float y, float startX, float startY, float dragX, float dragY) {
            setPosition(startX + dragX, startY + dragY);
        }

        @Override
        public void onDrop(float x, float y, float startX, float startY, float dragX, float dragY) {
            drops.add(Math.round(dragX) + "," + Math.round(dragY));
        }
    }

    @Test
    public void dragMovesDragTargetAndDropEndsIt() {
        Draggable target = new Draggable();
        world.addEntity(target);

        input.touchDown(150, 150, 0, 0);
        // The press at 150,150 is inside; at 250,180 the offset is 100,30, so the target moves
        // from 100,100 to 200,130.
        input.touchDragged(200, 170, 0);
        input.touchDragged(250, 180, 0);
        assertEquals(200f, target.getX(), 0.01f);
        assertEquals(130f, target.getY(), 0.01f);
        input.touchUp(250, 180, 0, 0);
        assertEquals("[100,30]", target.drops.toString());

        // A drag starting at 600,600, outside the target, neither moves the target nor drops it
        // again: the finished drag is not reused.
        input.touchDown(600, 600, 0, 0);
        input.touchDragged(700, 700, 0);
        input.touchUp(700, 700, 0, 0);
        assertEquals(200f, target.getX(), 0.01f);
        assertEquals("[100,30]", target.drops.toString());
    }

    @Test
    public void aTouchDownTheGestureListenerTakesLeavesItTheReleaseAndNoStaleDrag() {
        final boolean[] takes = {false};
        GameWorld gestureWorld = new GameWorld(1200, 800, 0) {
            @Override
            public TouchGestureDetector.GestureListener getGestureListener() {
                return new TouchGestureDetector.GestureAdapter() {
                    @Override
                    public boolean touchDown(float x, float y, int pointer, int button) {
                        return takes[0];
                    }

                    @Override
                    public boolean tap(float x, float y, int count, int button) {
                        heard.add("tap");
                        return true;
                    }
                };
            }
        };
        gestureWorld.init();
        gestureWorld.resize(1200, 800);
        input.setWorld(gestureWorld);
        Draggable target = new Draggable();
        gestureWorld.addEntity(target);
        // While touchDown is not taken by the gesture listener, the drag works: an offset of 50,20
        // moves the target to 150,120 and drops it.
        input.touchDown(150, 150, 0, 0);
        input.touchDragged(200, 170, 0);
        input.touchUp(200, 170, 0, 0);

        takes[0] = true;
        // Once the listener takes touchDown, the release still reaches it and becomes a tap.
        tap(600, 600);
        assertEquals("[tap]", heard.toString());
        // Dragging from 600,600 now moves nothing and adds no drop, so the earlier drag of the
        // target does not carry over.
        input.touchDown(600, 600, 0, 0);
        input.touchDragged(700, 700, 0);
        input.touchUp(700, 700, 0, 0);
        assertEquals(150f, target.getX(), 0.01f);
        assertEquals("[50,20]", target.drops.toString());
    }

    /**
     * Sends down and up of the Android back key through the activity, then one frame so the
     * backend passes them on.
     */
    private void pressBack() {
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.frame();
    }

    @Test
    public void backGoesToTheWorldsBackHandlerUnlessAKeyListenerTakesIt() {
        world.setBackHandler(new BackHandler() {
            @Override
            public void onBack() {
                heard.add("back");
            }
        });
        pressBack();
        // With no key listener, back goes to the world's back handler.
        assertEquals("[back]", heard.toString());

        world.addKeyListener(new KeyListener() {
            @Override
            public boolean onKeyDown(int keycode) {
                heard.add("key" + keycode);
                return keycode == Input.Keys.BACK;
            }

            @Override
            public boolean onKeyUp(int keycode) {
                return false;
            }

            @Override
            public boolean onKeyTyped(char character) {
                return false;
            }
        });
        pressBack();
        // The key listener logs key4 (Input.Keys.BACK) and returns true on the down, so the back
        // handler is not called a second time.
        assertEquals("[back, key4]", heard.toString());
    }

    @Test
    public void key255RecordsEventsIntoMacroTxt() {
        FileHandle file = Gdx.files.local("macro.txt");
        // Starting without the file means only this test's events are read back.
        file.delete();
        // The first down-up pair of the toggle key starts recording, and the second pair stops it,
        // so tap(30, 40) is not saved.
        input.keyDown(TouchInputHandler.MACRO_TOGGLE_KEYCODE);
        input.keyUp(TouchInputHandler.MACRO_TOGGLE_KEYCODE);
        tap(10, 20);
        input.keyDown(Input.Keys.A);
        input.keyDown(TouchInputHandler.MACRO_TOGGLE_KEYCODE);
        input.keyUp(TouchInputHandler.MACRO_TOGGLE_KEYCODE);
        tap(30, 40);

        List<String> events = new ArrayList<String>();
        // The file is read back as a JSON array of TouchEvent, and each event is formatted as
        // type:x,y,keycode.
        for (Object o : new Json().fromJson(ArrayList.class, TouchEvent.class, file)) {
            TouchEvent event = (TouchEvent) o;
            events.add(event.type + ":" + event.screenX + "," + event.screenY + "," + event.keycode);
        }
        // The tap gives types 1 and 3 with keycode -1, and the A key gives type 11 with
        // coordinates -1; the toggle key presses are not recorded.
        assertEquals("[1:10,20,-1, 3:10,20,-1, 11:-1,-1," + Input.Keys.A + "]", events.toString());
        file.delete();
    }
}
