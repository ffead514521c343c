package com.obmebex.lib.gdx.android;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.jade.JadeGame;

/**
 * AndroidApplication activity that supports deep linking
 */
public abstract class DeepLinkingGdxAndroidActivity extends AbstractGdxAndroidActivity {

    static final String TAG4 = "BaseDeepLinkingGdxAndroidActivity";

    public static final String GAME_TYPE_EXTRA2 = "bundle_game_type";
    public static final String GAME_ARGUMENTS_EXTRA2 = "bundle_game_arguments";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra(GAME_TYPE_EXTRA2)) {
            if (GameLauncher.getInstance().getStackSize() > 0) {
                GameLauncher.getInstance().disposeAll();
            }
            startGameFromIntent(intent);
        }
    }


    /**
     * Updates the game based on the {@link Intent}.
     */
    private void startGameFromIntent(Intent intent) {

        String gameClassFullName = intent.getExtras().getString(GAME_TYPE_EXTRA2);
        JadeGame<?, ?> game = GameLauncher.getInstance().newGameInstance(gameClassFullName);

        if (game != null) {
            if (intent.hasExtra(GAME_ARGUMENTS_EXTRA2)) {
                String[] gameArguments = intent.getExtras().getStringArray(GAME_ARGUMENTS_EXTRA2);
                game.setArgs(gameArguments);
            }

            GameLauncher.getInstance().launch(game);
        } else {
            if (GameConfig.debugLog) {
                Gdx.app.log(TAG4, "fail to get game instance, type:" + gameClassFullName);
            }
        }
    }
}
