package com.obmebex.lib.gdx.android.backend.app;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The Activity that hosts libGDX: initialize / initializeForView, exit and the lifecycle.
 */
public class GdxApplicationActivity extends AndroidApplication {
}
