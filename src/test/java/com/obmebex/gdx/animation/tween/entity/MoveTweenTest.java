/*
 * Checks that MoveTween drives an entity inside a GameWorld. After half of the one-second
 * duration, the entity must lie strictly between its start and its target on both axes, and the
 * listener must have had no event yet. After a further 0.6 seconds, the entity must sit at the
 * target, and the listener must have had exactly one COMPLETE event.
 */
package com.obmebex.gdx.animation.tween.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.obmebex.device.GdxHost;
import com.obmebex.gdx.animation.tween.TweenListener;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;

@RunWith(RobolectricTestRunner.class)
public class MoveTweenTest {

    @Test
    public void movesEntityToItsTargetInItsDurationThenCallsItsListener() {
        GdxHost.start(new GameLauncher());
        GameWorld world = new GameWorld(1200, 800, 0);
        world.init();
        Entity entity = new Entity(100, 100, 50, 50);
        world.addEntity(entity);
        final List<Integer> events = new ArrayList<Integer>();
        new MoveTween(entity).moveTo(300, 500).setDuration(1).setCallback(new TweenListener() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                events.add(type);
            }
        }).play();

        world.update(0.5f);
        // Strict bounds show that the entity has left (100, 100) but has not yet reached (300,
        // 500).
        assertTrue(entity.getX() > 100 && entity.getX() < 300);
        assertTrue(entity.getY() > 100 && entity.getY() < 500);
        assertTrue(events.isEmpty());
        world.update(0.6f);
        assertEquals(300f, entity.getX(), 0.001f);
        assertEquals(500f, entity.getY(), 0.001f);
        // Since 0.5 + 0.6 = 1.1 seconds exceeds the duration of 1, the tween has ended. Comparing
        // the list's text checks for exactly one event.
        assertEquals("[" + TweenCallback.COMPLETE + "]", events.toString());
    }
}
