/*
 * Draws one subject tile on the grade screen and wraps it in a purchase unit. The constructor
 * swaps a placeholder sprite entity in the world for this entity. It adds touch feedback and makes
 * a tap ask the unit to purchase or download. Until the unit is purchased, draw lays a lock or
 * download overlay over the tile. Once the unit reports ready, the math jump game is launched with
 * the grade and subject.
 */
package com.obmebex.lms.ccjump.game.ui.grade.entity;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.touch.listener.TouchStateListener;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.lib.gdx.core.iap.IapController;
import com.obmebex.lib.gdx.core.iap.UnitPurchaseAction;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpGame;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeAsset;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeGame;
import com.obmebex.lms.ccjump.game.ui.grade.UiGradeWorld;

public class UiGradeEntity extends SpriteEntity {
    private UiGradeGame game;
    private UiGradeWorld world;
    private UiGradeAsset asset;

    private String subject;
    /**
     * Overlay sprites are looked up as "lock_" + subject and "download_" + subject, so a subject
     * "math" needs regions "lock_math" and "download_math". They copy the tile's position, scale
     * and alpha each frame.
     */
    private Sprite mLockSprite;
    private Sprite mDownloadSprite;
    /**
     * The unit's state chooses the overlay in draw, and its onUnitReady callback is the only path
     * into the game.
     */
    private UnitPurchaseAction iapUnit;

    public UiGradeEntity(SpriteEntity se , String subject , IapController iapController) {
        // The tile is built from the placeholder entity se, which the next lines take out of the
        // world.
        super(se);

        this.subject = subject;
        this.game = UiGradeGame.getInstance();
        this.world = game.getWorld();
        this.asset = game.getAsset();

        // replace the placeholder entity with this one
        world.removeEntity(se);
        world.addEntity(this);

        mLockSprite = new Sprite(asset.getTextureRegion("lock_" + subject));
        mDownloadSprite = new Sprite(asset.getTextureRegion("download_" + subject));

        // The grade argument given to the unit comes from getGrade, which returns the world's IAP
        // product id.
        iapUnit = new UnitPurchaseAction("ccjump", getGrade(), getSubject(), iapController){
            @Override
            public void purchaseProduct() {
                // Pays under the name "bundle" with the app and product ids the unit holds.
                iapController.payProducts(getAppId(), getProductId(), "bundle");
            }

            @Override
            public void onUnitReady(String productId, String unitId) {
                // Ready means purchased and available, so the tile leaves this screen for the
                // game.
                enterMathJumpGame();
            }
        };

        this.addTouchListener(new ScaleTouchEffect(this, 0.8f, 0.2f));
        this.addTouchListener(new TouchStateListener() {
            @Override
            public void onTouchDown(Entity entity, int type, float x, float y) {
                // The sound plays on touch down, before any tap is recognised.
                world.playSound("next");
            }

            @Override
            public void onTouchUp(Entity entity, int type, float x, float y) {
            }
        });

        this.addTouchListener(new TapListener() {
            @Override
            public void onTap(Entity entity) {
                // Whether this buys or downloads is left to the unit's own state.
                iapUnit.purchaseOrDownload();
            }
        });
    }

    @Override
    public synchronized void draw(Batch batch) {
        super.draw(batch);

        // A purchased unit shows only the base tile, with no overlay.
        if(iapUnit.isUnitPurchased()) {
            return ;
        }

        // If the product is ready but the unit is not purchased, the download overlay is drawn;
        // otherwise the lock overlay is drawn.
        if(iapUnit.isProductReady()) {
            mDownloadSprite.setPosition(this.getX(), this.getY());
            mDownloadSprite.setScale(this.getScale());
            mDownloadSprite.setAlpha(this.getAlpha());
            mDownloadSprite.draw(batch);
        } else {
            mLockSprite.setPosition(this.getX(), this.getY());
            mLockSprite.setScale(this.getScale());
            mLockSprite.setAlpha(this.getAlpha());
            mLockSprite.draw(batch);
        }
    }

    private void enterMathJumpGame() {
        // The grade is the first argument, set by UiHomeWorld.onStartClicked as a one-element
        // array; an empty args array would throw ArrayIndexOutOfBoundsException here.
        String grade = game.getArgs()[0];

        ObjectMathJumpGame objectMathJumpGame = ObjectMathJumpGame.getInstance();
        objectMathJumpGame.setArgs(grade, subject);
        GameLauncher.getInstance().launch(objectMathJumpGame);
    }

    private String getGrade() {
        return world.getIapProductId();
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The tile starts invisible at 2.5x scale and, over 0.25 s, tweens to alpha 1 and scale 1. A
     * caller can pass different delays to stagger several tiles.
     */
    public void animateIn(float delay) {
        final float time = 0.25f;

        setAlpha(0);
        setScale(2.5f);

        // fade in and scale down at the same time
        Timeline tl = Timeline.createParallel();
        tl.push(Tween.to(this, EntityAccessor.ALPHA, time).target(1));
        tl.push(Tween.to(this, EntityAccessor.SCALE, time).target(1));
        tl.start(world.getTweenManager());
        tl.delay(delay);
    }
}
