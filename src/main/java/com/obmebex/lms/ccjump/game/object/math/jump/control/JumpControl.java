package com.obmebex.lms.ccjump.game.object.math.jump.control;

import com.badlogic.gdx.math.Vector2;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockStack;

/**
 * Press and hold to charge, release to jump: the longer the hold, the farther the jump. The jump
 * goes towards the answer block on the half of the screen released on (left: iso x, right: iso y).
 */
public class JumpControl {

    /** Iso units jumped per second held. */
    private static final float SPEED = 350;
    private static final float MAX_SECONDS = 2;

    private static boolean charging;
    private static boolean jumping;
    private static float pressTime;

    /** True from a press until the jump it starts has landed. */
    public static boolean isActive() {
        return charging || jumping;
    }

    public static void reset() {
        charging = false;
        jumping = false;
    }

    public static void begin(ObjectMathJumpWorld world, Vector2 touchPoint) {
        BlockStack stack = world.getBlockStack();
        if (isActive() || !stack.isInputEnabled()) {
            return;
        }
        charging = true;
        pressTime = world.getCurrentTime();
        stack.getMarker().hide(null);
        stack.getActor().charge();
        stack.getStandingBlock().press();
        world.playSound("power");
    }

    public static void end(final ObjectMathJumpWorld world, Vector2 touchPoint) {
        if (!charging) {
            return;
        }
        charging = false;
        jumping = true;
        BlockStack stack = world.getBlockStack();
        float distance = Math.min(world.getCurrentTime() - pressTime, MAX_SECONDS) * SPEED;
        boolean left = touchPoint.x < world.getWidth() / 2;
        Vector2 target = stack.getActor().getGroundPoint().add(left ? -distance : 0, left ? 0 : -distance);
        world.stopSound("power");
        world.playSound("jump");
        stack.getStandingBlock().release();
        stack.getActor().jumpTo(target, left, new Runnable() {
            @Override
            public void run() {
                jumping = false;
                world.startNewRound();
            }
        });
    }
}
