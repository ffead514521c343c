/*
 * Grade tile that replaces a scene sprite in the selection world and draws its word label. While
 * its grade is neither purchased nor ready, it also draws a lock overlay on top. Its purchase unit
 * is built from the grade and one bundle product id shared by all grades. Both a finished download
 * and a ready unit confirm the selection in the world.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.select.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.lib.gdx.core.iap.IapController;
import com.obmebex.lib.gdx.core.iap.UnitPurchaseAction;
import com.obmebex.lms.ccjump.AppConfig;
import com.obmebex.lms.ccjump.game.ui.dialog.select.UiDialogSelectAsset;
import com.obmebex.lms.ccjump.game.ui.dialog.select.UiDialogSelectGame;
import com.obmebex.lms.ccjump.game.ui.dialog.select.UiDialogSelectWorld;

public class UiDialogSelectEntity extends SpriteEntity {

    /**
     * These initializers run after super(selectEntity) and before the constructor body. The tile
     * therefore binds to the world and asset of whichever game getInstance returns at that moment,
     * and the constructor swaps selectEntity out of that world for this tile.
     */
    private UiDialogSelectGame game = UiDialogSelectGame.getInstance();
    private UiDialogSelectWorld world = game.getWorld();
    private UiDialogSelectAsset asset = game.getAsset();

    // 显示年级数字
    private SpriteEntity wordEntity;
    private UnitPurchaseAction iapUnit;

    private String grade;

    // 购买标识
    private Sprite mLockSprite;
    // 购买标识实体
    private SpriteEntity lockEntity;

    public UiDialogSelectEntity(final SpriteEntity selectEntity, final String grade, final SpriteEntity wordEntity, final IapController iapController) {
        super(selectEntity);
        world.removeEntity(selectEntity);
        world.addEntity(this);
        this.wordEntity = wordEntity;
        this.grade = grade;

        this.mLockSprite = new Sprite(asset.getRegion("lock"));
        this.lockEntity = new SpriteEntity(this.mLockSprite);
        this.iapUnit = new UnitPurchaseAction("ccjump", getGrade(), getProductId(), iapController) {

            @Override
            public void purchaseProduct() {
                iapController.payProducts(getAppId(), getProductId(), "bundle");
            }

            @Override
            public void downloadProduct() {
                onConfirm();
            }

            @Override
            public void onUnitReady(String productId, String unitId) {
                onConfirm();
            }

        };
    }

    @Override
    public synchronized void draw(Batch batch) {
        super.draw(batch);
        wordEntity.draw(batch);

        // 年级未解锁
        if (!iapUnit.isUnitPurchased() && !iapUnit.isProductReady() && lockEntity != null) {
            lockEntity.setPosition(getX(), getY());
            lockEntity.setScale(getScale());
            lockEntity.setRotation(getRotation());
            lockEntity.draw(batch);
        }
    }

    private void onConfirm() {
        world.confirmSelection();
    }

    private String getGrade() {
        return grade;
    }

    private String getProductId() {
        return AppConfig.bundleUnitId;
    }

    public UnitPurchaseAction getIapUnit() {
        return iapUnit;
    }
}
