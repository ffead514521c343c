package com.obmebex.lms.ccjump.game.object.math.jump.test;

import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.lms.ccjump.AppConfig;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockStack;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpBlockEntity;

/**
 * Test and debug help: in debug builds a dot marks each block's centre and the actor's feet; in
 * test or debug builds each round and the end of the game are logged. Test mode walks the
 * questions in turn.
 */
public class TestHelper {

    private static final String TAG = "TestHelper";

    private Entity dots;
    private int rounds;
    private int passed;
    private float startTime;

    public void attach(final ObjectMathJumpWorld world) {
        if (dots != null) {
            world.removeEntity(dots);
        }
        final TextureRegion dot = world.getAsset().getTextureRegion("dot");
        dots = new Entity() {
            @Override
            public void draw(Batch batch) {
                BlockStack stack = world.getBlockStack();
                for (ObjectMathJumpBlockEntity block : stack.getBlocks()) {
                    batch.draw(dot, block.getX() - dot.getRegionWidth() / 2, block.getY() - dot.getRegionHeight() / 2);
                }
                if (stack.getActor() != null) {
                    batch.draw(dot, stack.getActor().getX() - dot.getRegionWidth() / 2,
                            stack.getActor().getY() - dot.getRegionHeight() / 2);
                }
            }
        };
        world.addTopEntity(dots);
    }

    public void reset() {
        rounds = 0;
        passed = 0;
    }

    /** Test mode, before the first round. */
    public void prepare() {
        log("first question: " + getWorld().getQuestionBank().getTestQuestion().caption);
    }

    /** The player can play from now on. */
    public void start() {
        startTime = getWorld().getCurrentTime();
    }

    /** Counts the round just judged; the callback (may be null) runs at once. */
    public void refresh(TweenCallback callback) {
        int result = getWorld().getJumpState().getResult();
        rounds++;
        if (result == 1 || result == 2) {
            passed++;
        }
        log("round " + rounds + ", result " + result);
        if (callback != null) {
            callback.onEvent(TweenCallback.COMPLETE, null);
        }
    }

    /** Test mode: the next round asks the next question. */
    public void next() {
        getWorld().getQuestionBank().nextTestQuestion();
        log("next question: " + getWorld().getQuestionBank().getTestQuestion().caption);
    }

    /** The game is over; the callback (may be null) runs at once. */
    public void finish(Runnable callback) {
        log("game over: " + passed + " of " + rounds + " rounds right in " + (getWorld().getCurrentTime() - startTime) + " s");
        if (callback != null) {
            callback.run();
        }
    }

    private ObjectMathJumpWorld getWorld() {
        return ObjectMathJumpGame.getInstance().getWorld();
    }

    private void log(String message) {
        if (AppConfig.TEST_MODE || GameConfig.DEBUG) {
            Gdx.app.log(TAG, message);
        }
    }
}
