package com.obmebex.lms.ccjump.game.object.math.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.lib.gdx.android.AbstractGdxAndroidActivity;
import com.obmebex.lib.payment.handler.product.ProductData;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lms.ccjump.CcjumpActivity;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockStack;
import com.obmebex.lms.ccjump.game.object.math.jump.control.JumpControl;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpBlockEntity;
import com.obmebex.lms.ccjump.game.ui.dialog.restart.UiDialogRestartGame;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeGame;
import com.obmebex.server.LocalServer;

/**
 * The jump game as the grade screen opens it: grade 1a bought and unpacked, the math tile tapped.
 * The base block stands at iso (160, 160), the answers 280 units along iso x (left half) and iso y
 * (right half); a hold jumps 350 units a second.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectMathJumpGameTest {

    private GdxHost host;
    private ObjectMathJumpWorld world;

    @Before
    public void openFromTheGradeScreen() throws Exception {
        LocalServer.start();
        Clips.last(500);
        host = new GdxHost(Robolectric.buildActivity(CcjumpActivity.class).setup());
        host.followRealTime = true;
        host.createSurface();
        host.frames(0.5f);
        // the grade screen opened by name through the shell's intent; 1a bought and its pack unpacked
        host.controller.newIntent(new Intent().putExtra(AbstractGdxAndroidActivity.GAME_TYPE_EXTRA, UiGradeGame.class.getName())
                .putExtra(AbstractGdxAndroidActivity.GAME_ARGUMENTS_EXTRA, new String[] {"1a"}));
        ProductData data = new ProductData();
        data.getPurchases().put("ccjump", new ArrayList<String>(Arrays.asList("1a")));
        ProductManager.getInstance().setProductData(data);
        Gdx.files.local("1a-1.0.marker.txt").writeString("", false);
        // the subject tiles are in after 1.65 s
        for (int i = 0; i < 500 && (GameLauncher.getInstance().getCurrentGame() != UiGradeGame.getInstance()
                || UiGradeGame.getInstance().getWorld().getCurrentTime() < 2); i++) {
            step();
        }
        tap(839, 301);
        ObjectMathJumpGame game = ObjectMathJumpGame.getInstance();
        assertSame(game, GameLauncher.getInstance().getCurrentGame());
        assertEquals(Arrays.asList("1a", "math"), Arrays.asList(game.getArgs()));
        world = game.getWorld();
    }

    @After
    public void finish() {
        ProductManager.getInstance().clearProductData();
        host.finish();
    }

    private void step() throws InterruptedException {
        host.frame();
        Thread.sleep(16);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.graphics().getView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        host.frames(0.1f);
        touch(MotionEvent.ACTION_UP, x, y);
        host.frames(0.5f);
    }

    private void awaitTouch(GameWorld target) throws InterruptedException {
        for (int i = 0; i < 500 && !target.isTouchable(); i++) {
            step();
        }
        assertTrue(target.isTouchable());
    }

    private static float half(boolean left) {
        return left ? 300 : 900;
    }

    /** Pressed on one half, released on one after the given world seconds: the result once landed. */
    private int jump(boolean pressLeft, boolean releaseLeft, float seconds) throws InterruptedException {
        float start = world.getCurrentTime();
        touch(MotionEvent.ACTION_DOWN, half(pressLeft), 600);
        for (int i = 0; i < 500 && world.getCurrentTime() - start < seconds; i++) {
            step();
        }
        touch(MotionEvent.ACTION_UP, half(releaseLeft), 600);
        // landed when the press has led to a jump and the jump has ended
        for (int i = 0; i < 500 && JumpControl.isActive(); i++) {
            step();
        }
        return world.getJumpState().getResult();
    }

    /** The blocks in, touch on: the base block and the two answers of the question, the actor on the base. */
    private boolean assertRound(String answer, String wrong, List<ObjectMathJumpBlockEntity> old) throws InterruptedException {
        awaitTouch(world);
        BlockStack stack = world.getBlockStack();
        List<ObjectMathJumpBlockEntity> blocks = stack.getBlocks();
        assertEquals(3, blocks.size());
        Vector2[] spots = {new Vector2(160, 160), new Vector2(-120, 160), new Vector2(160, -120)};
        for (ObjectMathJumpBlockEntity block : old) {
            assertFalse(world.getAllEntities().contains(block));
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(spots[i], blocks.get(i).getIsoPoint());
            assertEquals(0, blocks.get(i).getElevation(), 0);
            assertEquals(1, blocks.get(i).getAlpha(), 0);
        }
        assertSame(blocks.get(0), stack.getStandingBlock());
        assertTrue(blocks.get(0).covers(stack.getActor().getGroundPoint(), 0));
        boolean left = blocks.get(1).getInfo().correct;
        assertEquals(answer, blocks.get(left ? 1 : 2).getInfo().answer);
        assertEquals(wrong, blocks.get(left ? 2 : 1).getInfo().answer);
        return left;
    }

    @Test
    public void theRightAnswerLandsAndAdvancesToTheNextBlocks() throws Exception {
        boolean left = assertRound("5", "6", new ArrayList<ObjectMathJumpBlockEntity>());
        List<ObjectMathJumpBlockEntity> first = new ArrayList<ObjectMathJumpBlockEntity>(world.getBlockStack().getBlocks());

        // a hop that lands back on the base block only gives touch back
        assertEquals(7, jump(!left, !left, 0.05f));
        awaitTouch(world);
        assertTrue(GameLauncher.getInstance().getOverlays().isEmpty());

        // the side is the half released on; 0.8 s carries 280 units
        assertEquals(1, jump(!left, left, 0.8f));
        assertEquals(1, world.getJumpState().getScore());
        assertRound("8", "7", first);
        assertTrue(GameLauncher.getInstance().getOverlays().isEmpty());
    }

    @Test
    public void aWrongAnswerOrAMissedBlockEndsInTheRestartDialog() throws Exception {
        // {jump to the right answer (1) or the wrong one (0), seconds held, result}: wrong answer,
        // short of the block, on its rim (196 to 216 units), past it (2 s at most)
        float[][] jumps = {{0, 0.8f, 6}, {1, 0.4f, 3}, {1, 0.565f, 5}, {1, 2.2f, 4}};
        UiDialogRestartGame dialog = UiDialogRestartGame.getInstance();
        for (int i = 0; i < jumps.length; i++) {
            boolean left = assertRound("5", "6", new ArrayList<ObjectMathJumpBlockEntity>()) == (jumps[i][0] == 1);
            assertEquals((int) jumps[i][2], jump(left, left, jumps[i][1]));
            assertEquals(0, world.getJumpState().getScore());
            for (int j = 0; j < 500 && !GameLauncher.getInstance().getOverlays().contains(dialog); j++) {
                step();
            }
            awaitTouch(dialog.getWorld());
            // play again, and back after the last
            tap(i < jumps.length - 1 ? 470 : 730, 480);
            assertFalse(GameLauncher.getInstance().getOverlays().contains(dialog));
        }
        host.frames(1);
        assertSame(UiGradeGame.getInstance(), GameLauncher.getInstance().getCurrentGame());
        assertEquals(1, GameLauncher.getInstance().getStackSize());
    }
}
