package com.obmebex.lms.ccjump.game.object.math.jump.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.tween.value.FloatValue;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockInfo;

/**
 * A block: a square top face at an iso spot (x, y) raised by its elevation, drawn by the "block"
 * skeleton tinted by its box id, with the answer it carries. Its position is the projected centre
 * of the top face.
 */
public class ObjectMathJumpBlockEntity extends Entity {

    /** Half the side of the top face, in iso units. */
    public static final float HALF_SIZE = 64;

    private static final Color[] BOX_COLORS = {
            new Color(1f, 0.7f, 0.7f, 1f), new Color(0.7f, 1f, 0.7f, 1f),
            new Color(0.7f, 0.8f, 1f, 1f), new Color(1f, 0.95f, 0.6f, 1f)};

    private final ObjectMathJumpWorld world;
    private final BlockInfo info;
    private SpineAnimationEntity body;
    private final BlockAttachment attachment;
    private final Vector3 isoPosition = new Vector3();
    private final FloatValue elevation = new FloatValue(0);
    private int depth;

    public ObjectMathJumpBlockEntity(ObjectMathJumpWorld world, BlockInfo info) {
        this.world = world;
        this.info = info;
        setBody(new SpineAnimationEntity(world.getAsset().getSpineAnimation("block")));
        attachment = new BlockAttachment(world.getAsset(), info);
        isoPosition.set(info.isoX, info.isoY, 0);
    }

    private void setBody(SpineAnimationEntity body) {
        this.body = body;
        body.getSkeleton().getColor().set(BOX_COLORS[info.boxType % BOX_COLORS.length]);
        body.setAnimation("idle", true);
        body.play();
    }

    /** Draws the block with the skeleton at this path (in the game folder) instead. */
    public void applyPath(String path) {
        setBody(new SpineAnimationEntity(world.getAsset().loadSkeletonAnimation(world.getAsset().getAssetPath() + "/" + path)));
    }

    public BlockInfo getInfo() {
        return info;
    }

    public BlockAttachment getAttachment() {
        return attachment;
    }

    public Vector2 getIsoPoint() {
        return new Vector2(isoPosition.x, isoPosition.y);
    }

    /** The live iso position (x, y; z unused): tweening it moves the block. */
    public Vector3 getIsoPosition() {
        return isoPosition;
    }

    public void setIsoPosition(Vector3 position) {
        isoPosition.set(position);
    }

    public float getElevation() {
        return elevation.value;
    }

    public void setElevation(float value) {
        elevation.value = value;
    }

    public FloatValue getElevationValue() {
        return elevation;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
        setZIndex(depth);
    }

    /** Whether the iso point lies on the top face grown by margin. */
    public boolean covers(Vector2 isoPoint, float margin) {
        return Math.abs(isoPoint.x - isoPosition.x) <= HALF_SIZE + margin
                && Math.abs(isoPoint.y - isoPosition.y) <= HALF_SIZE + margin;
    }

    /** Squashes while a jump is charged on it. */
    public void press() {
        body.setAnimation("press", true);
        body.play();
    }

    /** Springs back when the actor jumps off. */
    public void release() {
        body.setAnimation("rebound", false);
        body.play();
        world.playSound("rebound");
    }

    /** The base block has slid into its place: the actor stands on it from now on. */
    public void onShifted() {
        world.getBlockStack().setStandingBlock(this);
    }

    /** Leaves the world for good. */
    public void recycle() {
        attachment.deactivate();
        world.removeEntity(this);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        setPosition(world.getIsometricView().project(new Vector3(isoPosition.x, isoPosition.y, elevation.value)));
        body.setPosition(getX(), getY());
        body.setAlpha(getAlpha());
        body.update(delta);
        attachment.update(getX(), getY(), getAlpha(), delta);
    }

    @Override
    public void draw(Batch batch) {
        body.draw(batch);
        attachment.draw(batch);
    }
}
