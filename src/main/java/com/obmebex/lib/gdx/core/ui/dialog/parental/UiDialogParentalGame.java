/*
 * Keeps the parental-lock dialog game as a weakly held singleton and stores the callback that
 * UiDialogParentalWorld invokes after dismissing the dialog, either on a correct answer or on
 * cancel.
 */
package com.obmebex.lib.gdx.core.ui.dialog.parental;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogParentalGame extends DialogGame<UiDialogParentalWorld, UiDialogParentalAsset> {

    /**
     * Weak reference: once no caller holds the game it can be collected, and getInstance then
     * builds a fresh one with no callback set.
     */
    private static WeakReference<UiDialogParentalGame> instance;

    private ParentalGameCallback callback;

    /**
     * 家长锁游戏回调
     */
    public interface ParentalGameCallback {

        /**
         * 家长验证通过后触发
         */
        void onPass();

        /**
         * 取消弹窗后触发
         */
        void onCancel();

    }

    /**
     * 通过单例模式获得 UiDialogParentalGame 对象
     *
     * @return 家长锁游戏对象
     */
    public static UiDialogParentalGame getInstance() {
        UiDialogParentalGame uiDialog = instance == null ? null : instance.get();
        if (uiDialog == null) {
            uiDialog = new UiDialogParentalGame();
            instance = new WeakReference<UiDialogParentalGame>(uiDialog);
        }
        return uiDialog;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return "core";
    }

    /**
     * 设置验证通过后的回调并显示弹窗
     *
     * @param runnable 等同于 onPass()
     */
    public void show(final Runnable runnable) {
        // 实现家长锁验证通过后执行 Runnable
        setDialogCallback(new UiDialogParentalGame.ParentalGameCallback() {

            @Override
            public void onPass() {
                runnable.run();
            }

            @Override
            public void onCancel() {
                // 什么都不做
            }

        });
        // The callback is set before show() is called; a later setDialogCallback call replaces it,
        // and the cancel path here does nothing beyond the dismiss done by the world.
        show();
    }

    /**
     * 设置弹窗回调
     *
     * @param callback 验证通过或取消弹窗时触发
     */
    public void setDialogCallback(ParentalGameCallback callback) {
        this.callback = callback;
    }

    public UiDialogParentalGame.ParentalGameCallback getCallback() {
        return callback;
    }

}
