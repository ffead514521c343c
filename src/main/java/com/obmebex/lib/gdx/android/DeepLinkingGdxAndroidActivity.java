package com.obmebex.lib.gdx.android;

/**
 * AndroidApplication activity that supports deep linking
 */
public abstract class DeepLinkingGdxAndroidActivity extends AbstractGdxAndroidActivity {

    static final String TAG = "BaseDeepLinkingGdxAndroidActivity";

    public static final String GAME_TYPE_EXTRA = "bundle_game_type";
    public static final String GAME_ARGUMENTS_EXTRA = "bundle_game_arguments";

    // The game named by an intent is launched by AbstractGdxAndroidActivity.onNewIntent (once).
}
