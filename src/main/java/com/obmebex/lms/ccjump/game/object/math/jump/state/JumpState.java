package com.obmebex.lms.ccjump.game.object.math.jump.state;

import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.util.RandomUtils;
import com.obmebex.lms.ccjump.AppConfig;
import com.obmebex.lms.ccjump.data.Grades;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockInfo;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockStack;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpBlockEntity;
import com.obmebex.lms.ccjump.game.object.math.jump.question.GameQuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The round: the three blocks of the current question, the judgement of the last jump and the score.
 * Results: 1 right answer, 3 fell short, 4 jumped too far, 5 landed on a block's rim and toppled,
 * 6 wrong answer, 7 landed back on the same block (2, a good landing the world handles as 1, is not
 * given: it would keep the last round's blocks).
 */
public class JumpState {

    /** Iso spot of the base block; it projects to the bottom middle of the scene. */
    public static final float HOME = 160;
    /** Iso distance from the base block to each answer block. */
    public static final float DISTANCE = 280;
    /** A landing this close to a block's top face (iso units) is on its rim. */
    private static final float RIM = 20;

    private final List<BlockInfo> blockInfos = new ArrayList<BlockInfo>();
    private int result;
    private int score;
    private boolean finished;

    private ObjectMathJumpWorld getWorld() {
        return ObjectMathJumpGame.getInstance().getWorld();
    }

    /**
     * Lays out the blocks of the current question: the base block, then the answer blocks on the
     * left (iso x) and right (iso y) axis, the right answer on a random side. The result is kept.
     */
    public void reset() {
        GameQuestionInfo question = AppConfig.TEST_MODE ? getWorld().getQuestionBank().getTestQuestion()
                : getWorld().getQuestionBank().getCurrentQuestion();
        int boxType = Integer.parseInt(question.boxType);
        boolean rightOnLeft = RandomUtils.nextInt(2) == 0;
        blockInfos.clear();
        blockInfos.add(new BlockInfo(HOME, HOME, Grades.BLOCK_BOXES.get(RandomUtils.nextInt(Grades.BLOCK_BOXES.size())),
                null, null, false));
        blockInfos.add(new BlockInfo(HOME - DISTANCE, HOME, boxType, question,
                rightOnLeft ? question.name : question.wrongName, rightOnLeft));
        blockInfos.add(new BlockInfo(HOME, HOME - DISTANCE, boxType, question,
                rightOnLeft ? question.wrongName : question.name, !rightOnLeft));
    }

    public List<BlockInfo> getLayout() {
        return blockInfos;
    }

    public BlockInfo getBlockInfo(int index) {
        return blockInfos.get(index);
    }

    /**
     * Judges the jump just landed from where the actor stands. A right answer scores and moves the
     * question bank on.
     */
    public void advance() {
        if (finished) {
            return;
        }
        ObjectMathJumpWorld world = getWorld();
        BlockStack stack = world.getBlockStack();
        ObjectMathJumpBlockEntity from = stack.getStandingBlock();
        Vector2 point = stack.getActor().getGroundPoint();
        ObjectMathJumpBlockEntity block = stack.findBlockAt(point, 0);
        if (block == null) {
            if (stack.findBlockAt(point, RIM) != null) {
                result = 5;
            } else {
                // The jump went along one axis: left is iso x, right is iso y.
                Vector2 start = from.getIsoPoint();
                boolean left = point.x - start.x < point.y - start.y;
                Vector2 target = stack.getBlocks().get(left ? 1 : 2).getIsoPoint();
                boolean shortJump = left ? point.x > target.x : point.y > target.y;
                result = shortJump ? 3 : 4;
            }
            return;
        }
        world.getEntityManager().playEffect("particle", block.getX(), block.getY(), stack.getTopDepth() - 1);
        if (block == from) {
            result = 7;
        } else if (block.getInfo().correct) {
            result = 1;
            score++;
            world.getQuestionBank().next();
            world.getEntityManager().showScore(score);
            world.getEntityManager().popAddOne(block.getX(), block.getY() - 150);
            world.getEntityManager().playEffect("shiny", block.getX(), block.getY(), stack.getTopDepth() + 2);
            // A landing in the middle of the block gets the ring.
            Vector2 offset = point.sub(block.getIsoPoint());
            float centre = ObjectMathJumpBlockEntity.HALF_SIZE / 4;
            if (Math.abs(offset.x) <= centre && Math.abs(offset.y) <= centre) {
                world.getEntityManager().playEffect("ring", block.getX(), block.getY(), stack.getTopDepth() - 1);
                world.playSound("ring");
            }
        } else {
            result = 6;
        }
        stack.setStandingBlock(block);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getScore() {
        return score;
    }

    /** Test mode: the answer block on that side counts as landed on. */
    public void selectSide(boolean left) {
        if (finished) {
            return;
        }
        result = blockInfos.get(left ? 1 : 2).correct ? 1 : 6;
        if (result == 1) {
            score++;
            getWorld().getEntityManager().showScore(score);
        }
    }

    /** The game is over: later jumps or test taps are no longer judged. */
    public void finish() {
        finished = true;
        result = 0;
    }
}
