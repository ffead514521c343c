package com.obmebex.lms.ccjump;

import android.os.Bundle;

import com.obmebex.lib.gdx.android.BuildConfigValues;
import com.obmebex.lib.gdx.android.ChannelGdxActivity;
import com.obmebex.lib.gdx.core.ServerConfig;
import com.obmebex.lib.gdx.core.ui.splash.UiSplashGame;
import com.obmebex.lib.licensing.LicenseChecker;
import com.obmebex.lms.ccjump.bundle.BundleManager;
import com.obmebex.lms.ccjump.game.ui.home.UiHomeGame;

/**
 * Launcher activity: payment for the ccjump products, the licence check, then the splash and the
 * home screen.
 */
public class CcjumpActivity extends ChannelGdxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BundleManager bundleManager = BundleManager.getInstance();
        configurePayment(BuildConfigValues.PAYMENT_CHANNEL, bundleManager.getProductIds(), ServerConfig.userId,
                bundleManager.getModuleId(), null, null, null, null, bundleManager);

        // The device licence is verified with the licence server; a refusal blocks the app.
        checkLicense(LicenseChecker.TYPE_WEB);

        // The splash reports its end through its callback; finishing it hands over to home.
        final UiSplashGame splash = UiSplashGame.getInstance();
        splash.setCallback(new UiSplashGame.SplashCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                splash.finish();
            }
        });
        showStartScreen(splash, UiHomeGame.getInstance(), true);
    }
}
