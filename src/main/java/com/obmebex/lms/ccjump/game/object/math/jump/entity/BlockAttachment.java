package com.obmebex.lms.ccjump.game.object.math.jump.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.lms.ccjump.game.object.math.jump.block.BlockInfo;
import com.obmebex.lms.ccjump.game.object.math.jump.question.GameQuestionInfo;

/**
 * The answer standing on a block: its picture on a board (attached_object), with a glow (light)
 * for LIGHT answers. The base block's attachment is empty. Active, the board and glow play.
 */
public class BlockAttachment {

    /** The picture stands this far above the block's top face. */
    private static final float RAISE = 60;

    private SpriteEntity image;
    private SpineAnimationEntity board;
    private SpineAnimationEntity light;

    public BlockAttachment(JadeAsset asset, BlockInfo info) {
        if (info.answer == null) {
            return;
        }
        // The pictures are loaded by path: "chinese" has one png per answer, the other subjects
        // a region of <subject>_<direction>.txt.
        GameQuestionInfo question = info.question;
        String folder = asset.getAssetPath() + "/";
        TextureRegion region;
        if (question.subject.equals("chinese")) {
            region = asset.loadTextureRegion(folder + info.answer + ".png");
        } else {
            region = asset.loadAtlasRegion(folder + question.subject + "_" + question.attachedEntityDirection + ".txt",
                    info.answer);
        }
        image = new SpriteEntity(region);
        board = new SpineAnimationEntity(asset.getSpineAnimation("attached_object"));
        board.setLoopCount(-1);
        if (question.attachedEntityType.equals("LIGHT")) {
            light = new SpineAnimationEntity(asset.getSpineAnimation("light"));
            light.setLoopCount(-1);
        }
    }

    public void activate() {
        if (board != null) {
            board.play();
        }
        if (light != null) {
            light.play();
        }
    }

    public void deactivate() {
        if (board != null) {
            board.stop();
        }
        if (light != null) {
            light.stop();
        }
    }

    /** Follows the block: (x, y) is the centre of its top face. */
    void update(float x, float y, float alpha, float delta) {
        if (image == null) {
            return;
        }
        image.setPosition(x - image.getWidth() / 2, y - RAISE - image.getHeight() / 2);
        image.setAlpha(alpha);
        board.setPosition(x, y - RAISE);
        board.setAlpha(alpha);
        board.update(delta);
        if (light != null) {
            light.setPosition(x, y - RAISE);
            light.setAlpha(alpha);
            light.update(delta);
        }
    }

    void draw(Batch batch) {
        if (image == null) {
            return;
        }
        if (light != null) {
            light.draw(batch);
        }
        board.draw(batch);
        image.draw(batch);
    }
}
