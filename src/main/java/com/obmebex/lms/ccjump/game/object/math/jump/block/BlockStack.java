package com.obmebex.lms.ccjump.game.object.math.jump.block;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;
import com.obmebex.lms.ccjump.game.object.math.jump.control.JumpControl;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.HandMarker;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpActorEntity;
import com.obmebex.lms.ccjump.game.object.math.jump.entity.ObjectMathJumpBlockEntity;
import com.obmebex.lms.ccjump.game.object.math.jump.question.GameQuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks and the actor. getBlocks() holds the base block (0) and the left (1) and right (2)
 * answer blocks; while the scene scrolls to the next round, the blocks left from the last round
 * (the idle blocks) follow them until hideExtraBlocks(). Blocks made later are drawn higher; the
 * actor is drawn at the top depth.
 */
public class BlockStack {

    /** Blocks moving in fall from this height. */
    private static final float DROP_HEIGHT = 900;
    private static final float DROP_SECONDS = 0.5f;

    private ObjectMathJumpWorld world;
    private final List<ObjectMathJumpBlockEntity> blocks = new ArrayList<ObjectMathJumpBlockEntity>();
    private final List<ObjectMathJumpBlockEntity> idleBlocks = new ArrayList<ObjectMathJumpBlockEntity>();
    private ObjectMathJumpBlockEntity standingBlock;
    private ObjectMathJumpActorEntity actor;
    private HandMarker marker;
    private int topDepth;
    private int nextDepth;
    private boolean inputEnabled;

    public void init() {
        world = ObjectMathJumpGame.getInstance().getWorld();
        JumpControl.reset();
        blocks.clear();
        idleBlocks.clear();
        inputEnabled = false;
        // Above the scene (z 0).
        nextDepth = 10;
        actor = new ObjectMathJumpActorEntity(world);
        world.addEntity(actor);
        marker = new HandMarker(world.getAsset().getSpineAnimation("hand"));
        world.addEntity(marker);
        setTopDepth(nextDepth);
    }

    public void build(List<BlockInfo> layout) {
        for (BlockInfo info : layout) {
            blocks.add(createBlock(info));
        }
        standingBlock = blocks.get(0);
    }

    /** Puts the actor on the base block, above every block, and shows the score. */
    public void layout() {
        ObjectMathJumpBlockEntity base = getBaseBlock();
        actor.getWorldPosition().set(base.getIsoPosition().x, base.getIsoPosition().y, base.getElevation());
        setTopDepth(nextDepth + 10);
        world.getEntityManager().showScore(world.getJumpState().getScore());
    }

    public ObjectMathJumpBlockEntity createBlock(BlockInfo info) {
        ObjectMathJumpBlockEntity block = new ObjectMathJumpBlockEntity(world, info);
        block.setDepth(nextDepth++);
        world.addEntity(block);
        return block;
    }

    /** The first round: every block falls in with the actor on the base block, then the question is read. */
    public void moveIn(float delay, final TweenCallback callback) {
        float height = actor.getWorldPosition().z;
        actor.getWorldPosition().z = height + DROP_HEIGHT;
        Timeline timeline = drop(blocks.toArray(new ObjectMathJumpBlockEntity[blocks.size()]));
        timeline.push(Tween.to(actor.getWorldPosition(), 3, DROP_SECONDS).target(height).ease(Quad.IN));
        start(timeline, delay, new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                GameQuestionInfo question = world.getQuestionBank().getCurrentQuestion();
                world.getVoicePlayer().play(question.voiceName, question.caption, null);
                if (callback != null) {
                    callback.onEvent(type, source);
                }
            }
        });
    }

    public void moveInBlocks(float delay, TweenCallback callback, ObjectMathJumpBlockEntity... targets) {
        start(drop(targets), delay, callback);
    }

    private Timeline drop(ObjectMathJumpBlockEntity[] targets) {
        Timeline timeline = Timeline.createParallel();
        for (ObjectMathJumpBlockEntity block : targets) {
            float elevation = block.getElevation();
            block.setElevation(elevation + DROP_HEIGHT);
            block.setAlpha(0);
            timeline.push(Tween.to(block.getElevationValue(), 1, DROP_SECONDS).target(elevation).ease(Quad.IN));
            timeline.push(Tween.to(block, EntityAccessor.ALPHA, DROP_SECONDS / 2).target(1));
        }
        return timeline;
    }

    private void start(Timeline timeline, float delay, final TweenCallback callback) {
        timeline.delay(delay).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                world.playSound("block_drop");
                if (callback != null) {
                    callback.onEvent(type, source);
                }
            }
        });
        timeline.start(world.getTweenManager());
    }

    /** Game over: the blocks fade out. */
    public void hide(float delay, TweenCallback callback) {
        inputEnabled = false;
        Timeline timeline = Timeline.createParallel();
        for (ObjectMathJumpBlockEntity block : blocks) {
            timeline.push(Tween.to(block, EntityAccessor.ALPHA, 0.4f).target(0));
        }
        timeline.delay(delay).setCallback(callback);
        timeline.start(world.getTweenManager());
    }

    /** The blocks are ready for a jump: the answers come alive and the hand shows where to press. */
    public void activate() {
        inputEnabled = true;
        for (ObjectMathJumpBlockEntity block : blocks) {
            block.getAttachment().activate();
        }
        // Beside the actor, at the lower right of its block.
        marker.show(standingBlock.getX() + 110, standingBlock.getY() + 90);
    }

    public void enableInput() {
        inputEnabled = true;
    }

    /** Whether a press may start charging a jump. */
    public boolean isInputEnabled() {
        return inputEnabled;
    }

    /** The round is over: every block but the one the actor stands on stays in view as an idle block. */
    public void resetBlocks() {
        inputEnabled = false;
        idleBlocks.clear();
        for (ObjectMathJumpBlockEntity block : blocks) {
            if (block != standingBlock) {
                idleBlocks.add(block);
            }
        }
    }

    /** Puts the idle blocks back after the new ones, so they scroll with the scene. */
    public void restoreIdleBlocks() {
        blocks.addAll(idleBlocks);
    }

    /** Fades out and drops the blocks left from the last round. */
    public void hideExtraBlocks() {
        while (blocks.size() > 3) {
            final ObjectMathJumpBlockEntity block = blocks.remove(3);
            Tween.to(block, EntityAccessor.ALPHA, 0.2f).target(0).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    block.recycle();
                }
            }).start(world.getTweenManager());
        }
        idleBlocks.clear();
    }

    /** The block whose top face (grown by margin, iso units) holds the point, or null. */
    public ObjectMathJumpBlockEntity findBlockAt(Vector2 isoPoint, float margin) {
        for (ObjectMathJumpBlockEntity block : blocks) {
            if (block.covers(isoPoint, margin)) {
                return block;
            }
        }
        return null;
    }

    public List<ObjectMathJumpBlockEntity> getBlocks() {
        return blocks;
    }

    public List<ObjectMathJumpBlockEntity> getIdleBlocks() {
        return idleBlocks;
    }

    public ObjectMathJumpBlockEntity getBaseBlock() {
        return blocks.get(0);
    }

    /** The block the actor stands on. */
    public ObjectMathJumpBlockEntity getStandingBlock() {
        return standingBlock;
    }

    public void setStandingBlock(ObjectMathJumpBlockEntity block) {
        standingBlock = block;
    }

    public ObjectMathJumpActorEntity getActor() {
        return actor;
    }

    public HandMarker getMarker() {
        return marker;
    }

    public int getTopDepth() {
        return topDepth;
    }

    public void setTopDepth(int depth) {
        topDepth = depth;
        actor.setZIndex(depth);
        marker.setZIndex(depth + 1);
    }
}
