/*
 * Runs a splash screen as a sub-mode game before control passes to a home game. With the splash
 * on, showSplash stores a callback on this game and launches it; the splash world's worker thread
 * calls onStart and later onFinish, which launches home. With it off, the loading task runs inline
 * and home launches at once. getInstance keeps one instance behind a weak reference and builds a
 * new one if the last was collected.
 */
package com.obmebex.lib.gdx.core.ui.splash;

import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.jade.JadeGame;

import java.lang.ref.WeakReference;

public class UiSplashGame extends JadeGame<UiSplashWorld, UiSplashAsset> {
    /**
     * Weak, so the cached instance does not keep the game alive; getInstance rebuilds it after
     * collection.
     */
    private static WeakReference<UiSplashGame> instanceRef;

    public static UiSplashGame getInstance() {
        UiSplashGame instance = instanceRef == null ? null : instanceRef.get();

        if (instance == null) {
            instance = new UiSplashGame();
            instanceRef = new WeakReference<UiSplashGame>(instance);
        }
        return instance;
    }

    public UiSplashGame() {

        setFlags(GameLauncher.MODE_SUB);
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
     * When showSplash is false, the loading task runs on the calling thread and home launches
     * right after it; no callback is set, so one left by an earlier call stays in place.
     */
    public void showSplash(final AbstractModularGame home, final Runnable loadingTask, boolean showSplash) {
        if (showSplash) {
            setCallback(new SplashCallback() {
                @Override
                public void onStart() {
                    // Already on the splash's worker thread, which launches home only after this.
                    loadingTask.run();
                }

                @Override
                public void onFinish() {
                    GameLauncher.getInstance().launch(home);
                }
            });
            // The callback is stored on this game first because the splash world reads it through
            // getCallback.
            GameLauncher.getInstance().launch(this);
        } else {
            loadingTask.run();
            GameLauncher.getInstance().launch(home);
        }
    }

    private SplashCallback callback;

    public interface SplashCallback {

        void onStart();

        void onFinish();
    }

    public void setCallback(SplashCallback callback) {
        this.callback = callback;
    }

    public SplashCallback getCallback() {
        return callback;
    }
}
