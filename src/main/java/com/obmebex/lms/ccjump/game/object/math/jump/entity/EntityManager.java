/*
 * Shows the game's short-lived entities on a world fetched from the game singleton: a score plate
 * with digit sprites, a "+1" that drifts and fades, and one-shot skeleton effects. showScore makes
 * the plate once and rebuilds the digit sprites on every call. popAddOne and playEffect each add
 * an entity that removes itself from the world when its tween or animation ends.
 */
package com.obmebex.lms.ccjump.game.object.math.jump.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.obmebex.gdx.animation.AnimationEntity;
import com.obmebex.gdx.animation.AnimationListener;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's passing entities: the score (digits on the "blank" plate, top right), the "+1" that
 * rises from a right answer and the one-shot effects (particle, ring, shiny).
 */
public class EntityManager {

    private ObjectMathJumpWorld world;
    private SpriteEntity plate;
    private final List<SpriteEntity> digits = new ArrayList<SpriteEntity>();

    /**
     * Looks the world up on the first call and reuses it afterwards.
     */
    private ObjectMathJumpWorld getWorld() {
        if (world == null) {
            world = ObjectMathJumpGame.getInstance().getWorld();
        }
        return world;
    }

    public void showScore(int score) {
        ObjectMathJumpWorld world = getWorld();
        // Made and added only once, with its right edge 20 units from the world's right side and
        // its y at 20.
        if (plate == null) {
            plate = new SpriteEntity(world.getAsset().getTextureRegion("blank"));
            plate.setPosition(world.getWidth() - 20 - plate.getWidth(), 20);
            world.addTopEntity(plate);
        }
        // The old digits are removed before new ones are built, so repeated calls replace the
        // score instead of stacking sprites.
        for (SpriteEntity digit : digits) {
            world.removeEntity(digit);
        }
        digits.clear();
        String text = String.valueOf(score);
        float width = 0;
        // Each character picks its own texture. For a score of 12 this loads "number1" and
        // "number2", and width becomes the sum of their widths.
        for (int i = 0; i < text.length(); i++) {
            SpriteEntity digit = new SpriteEntity(world.getAsset().getTextureRegion("number" + text.charAt(i)));
            width += digit.getWidth();
            digits.add(digit);
        }
        // Centres the row on the plate. With digits 30 and 34 wide, width is 64, so the first
        // digit starts at centerX - 32 and the second at centerX - 2.
        float x = plate.getCenterX() - width / 2;
        for (SpriteEntity digit : digits) {
            digit.setPosition(x, plate.getCenterY() - digit.getHeight() / 2);
            x += digit.getWidth();
            world.addTopEntity(digit);
        }
    }

    public void popAddOne(float x, float y) {
        final ObjectMathJumpWorld world = getWorld();
        final SpriteEntity addOne = new SpriteEntity(world.getAsset().getTextureRegion("addone"));
        addOne.setCenterPosition(x, y);
        world.addTopEntity(addOne);
        // Over 0.8 s the sprite's y drops by 80 while its alpha goes to 0; the callback then takes
        // it out of the world.
        Timeline.createParallel()
                .push(Tween.to(addOne, EntityAccessor.Y, 0.8f).target(addOne.getY() - 80))
                .push(Tween.to(addOne, EntityAccessor.ALPHA, 0.8f).target(0))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        world.removeEntity(addOne);
                    }
                })
                .start(world.getTweenManager());
    }

    /** Plays the effect skeleton once at (x, y), drawn at the z index, then removes it. */
    public void playEffect(String name, float x, float y, int zIndex) {
        final ObjectMathJumpWorld world = getWorld();
        final SpineAnimationEntity effect = new SpineAnimationEntity(x, y, world.getAsset().getSpineAnimation(name));
        effect.setZIndex(zIndex);
        // The listener is set before play(), so the effect is removed once its animation
        // completes.
        effect.setAnimationListener(new AnimationListener() {
            @Override
            public void onComplete(AnimationEntity entity) {
                world.removeEntity(effect);
            }
        });
        world.addEntity(effect);
        effect.play();
    }
}
