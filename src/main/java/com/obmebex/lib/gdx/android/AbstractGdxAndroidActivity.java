/*
 * Hosts a libGDX game in an Android activity and drives it through the GameLauncher singleton.
 * onCreate disposes any earlier launcher, has the subclass build the content view, installs an
 * AndroidServiceLocator, updates the cache, and then runs the extra setup and push hooks, in that
 * order. Lifecycle callbacks pass pause and resume on to analytics, the storage plugin and the
 * launcher, and onDestroy disposes the running application listener. An intent carrying
 * GAME_TYPE_EXTRA picks the game to launch, at cold start through showStartScreen and later
 * through onNewIntent. Runtime permissions are requested per request code, and one stored
 * PermissionCallback receives the answer.
 */
package com.obmebex.lib.gdx.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.umeng.message.PushAgent;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.AbstractModularGame;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.ResultListener;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.gdx.plugin.Plugins;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.analytics.AnalyticsManager;
import com.obmebex.lib.gdx.android.payment.AndroidStoragePlugin;
import com.obmebex.lib.gdx.android.payment.PaymentManager;
import com.obmebex.lib.gdx.core.product.CacheVersionUpdater;
import com.obmebex.lib.gdx.core.module.ModuleProductManager;
import com.obmebex.lib.licensing.LicenseChecker;

import java.util.Arrays;

/**
 * Base Android activity for the GameLauncher.
 */
public abstract class AbstractGdxAndroidActivity extends AndroidApplication {

    /**
     * Log tag used when a game instance cannot be created.
     */
    static final String TAG = "AbstractGdxAndroidActivity";

    /**
     * Intent extra holding the full class name of the game to launch; whether it is present alone
     * decides if an intent starts a game.
     */
    public static final String GAME_TYPE_EXTRA = "bundle_game_type";
    /**
     * Optional string array extra handed to the created game through setArgs.
     */
    public static final String GAME_ARGUMENTS_EXTRA = "bundle_game_arguments";

    /**
     * Request code that getPermissionsFor maps to the read and write external storage permissions.
     */
    public static final int PERMISSION_REQUEST_STORAGE = 1;

    private static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * View returned by createContentView; it can be null when the subclass sets the activity's
     * view itself.
     */
    protected View contentView;

    /**
     * Single callback slot shared by ensurePermissions and onRequestPermissionsResult; each
     * ensurePermissions call replaces it.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before createContentView, so it disposes the launcher that existed before this
        // activity creates its own.
        disposeGame();

        contentView = createContentView();

        // The service locator is installed before the core module and extra setup run, so those
        // steps can already look up plugins.
        initServices();
        initCoreModule();
        onSetupExtra();
        startPushAgent();
    }

    protected abstract View createContentView();

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onResume(this);

        // The cast requires the returned plugin to be an AndroidStoragePlugin; any other type
        // throws ClassCastException.
        if (Plugins.getStoragePlugin() != null) {
            ((AndroidStoragePlugin) Plugins.getStoragePlugin()).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The launcher may not exist yet, and pause is skipped when there is none.
        if (GameLauncher.getInstance() != null) {
            GameLauncher.getInstance().pause();
        }
        AnalyticsManager.getInstance().onPause(this);

        if (Plugins.getStoragePlugin() != null) {
            ((AndroidStoragePlugin) Plugins.getStoragePlugin()).onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes the listener passed to libGDX in createContentView; both checks avoid a null
        // dereference when libGDX was never initialized.
        if (Gdx.app != null && Gdx.app.getApplicationListener() != null) {
            Gdx.app.getApplicationListener().dispose();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without a game type are ignored here; with one, every game on the launcher stack
        // is disposed first, so the new game replaces the old ones rather than stacking on top.
        if (intent.hasExtra(GAME_TYPE_EXTRA)) {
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

        // getExtras is non-null here because every caller checks hasExtra(GAME_TYPE_EXTRA) first.
        String gameClassFullName = intent.getExtras().getString(GAME_TYPE_EXTRA);
        JadeGame<?, ?> game = GameLauncher.getInstance().newGameInstance(gameClassFullName);

        // A null instance, such as from an unknown class name, launches nothing and is logged only
        // when GameConfig.debugLog is on.
        if (game != null) {
            if (intent.hasExtra(GAME_ARGUMENTS_EXTRA)) {
                String[] gameArguments = intent.getExtras().getStringArray(GAME_ARGUMENTS_EXTRA);
                game.setArgs(gameArguments);
            }

            GameLauncher.getInstance().launch(game);
        } else {
            if (GameConfig.debugLog) {
                Gdx.app.log(TAG, "fail to get game instance, type:" + gameClassFullName);
            }
        }
    }

    /**
     * A missing launcher is skipped, so this is harmless on a first start.
     */
    protected void disposeGame() {
        if (GameLauncher.getInstance() != null) {
            GameLauncher.getInstance().dispose();
        }
    }

    /**
     * A passing check leaves the activity running; a failing one closes it with finish.
     */
    protected void checkLicense(String licenseType) {
        LicenseChecker checker = new LicenseChecker(this);
        checker.checkLicense(licenseType, new LicenseChecker.LicenseCallback() {

            @Override
            public void onPass() {

            }

            @Override
            public void onFail() {
                finish();
            }
        });
    }

    /**
     * Settings depend on paymentType, which must not be null: a type containing "googlepay" stores
     * the app key and verify URL, and any other type stores the app id, callback action and wechat
     * id. appId and channel reach initialize in both cases.
     */
    protected void configurePayment(String paymentType, String[] products, String channel, String appId,
                                    String callbackAction, String wechatAppId, String googleAppKey,
                                    String googleVerifyUrl, ModuleProductManager moduleProductManager) {
        // The cast requires the payment plugin to be this package's PaymentManager.
        PaymentManager paymentManager = (PaymentManager) Plugins.getPaymentPlugin();
        if (paymentType.contains("googlepay")) {
            paymentManager.putSetting("google.app.key", googleAppKey);
            paymentManager.putSetting("verify.url", googleVerifyUrl);
        } else {
            paymentManager.putSetting("payment.app.id", appId);
            paymentManager.putSetting("callback.action", callbackAction);
            paymentManager.putSetting("wechat.app.id", wechatAppId);
        }
        paymentManager.initialize(appId, channel, moduleProductManager);

    }

    /**
     * Replaces the global ServiceLocator.instance with the Android set; a subclass that overrides
     * this chooses which plugins the game gets.
     */
    protected void initServices() {
        ServiceLocator.instance = new AndroidServiceLocator();
    }

    protected void initCoreModule() {
        CacheVersionUpdater.updateCache();
    }

    /**
     * Empty hook that runs after services and cache setup and before the push agent starts.
     */
    protected void onSetupExtra() {
    }

    /**
     * Push handling starts only when a message app key is set, so a null or empty key skips
     * onAppStart.
     */
    protected void startPushAgent() {
        if (PushAgent.getInstance(this).getMessageAppkey() != null &&
                PushAgent.getInstance(this).getMessageAppkey().length() > 0) {
            PushAgent.getInstance(this).onAppStart();
        }
    }

    /**
     * With playSplash, the splash game runs first and its result listener launches homeGame when
     * it finishes, ignoring the splash result; without it, homeGame launches at once.
     */
    protected void showStartScreen(AbstractModularGame splashGame, final AbstractModularGame homeGame, boolean playSplash) {
        // a cold start from an intent that names a game starts that game (onNewIntent does it later on)
        if (getIntent().hasExtra(GAME_TYPE_EXTRA)) {
            startGameFromIntent(getIntent());
        } else if (playSplash) {
            splashGame.setResultListener(new ResultListener() {
                @Override
                public void onFinish(AbstractModularGame sender, Object result) {
                    GameLauncher.getInstance().launch(homeGame);
                }
            });

            GameLauncher.getInstance().launch(splashGame);
        } else {
            GameLauncher.getInstance().launch(homeGame);
        }
    }

    /**
     * Receives the outcome of a permission request: either the arrays the system passed or, when
     * everything was already granted, arrays built by ensurePermissions.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, String[] permissions, int grantResults[]);
        void onPermissionsDenied(int requestCode, String[] permissions, int grantResults[]);
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Stops at the first permission not granted and returns true only when all are granted; an
     * unknown request code maps to an empty list and so returns true.
     */
    public boolean hasPermissions(int requestCode) {
        String[] permissions = getPermissionsFor(requestCode);

        boolean allGranted = true;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        return allGranted;
    }

    /**
     * The callback is stored before requesting so that onRequestPermissionsResult can reach it
     * later. Example: the storage code with both permissions already granted calls
     * onPermissionsGranted at once with results [GRANTED, GRANTED]; with one missing, the system
     * request is made and the answer arrives through onRequestPermissionsResult.
     */
    public void ensurePermissions(int requestCode, PermissionCallback callback) {
        setPermissionCallback(callback);

        if (!hasPermissions(requestCode)) {
            String[] requestedPermissions = getPermissionsFor(requestCode);
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        } else if (callback != null) {
            // already granted: no request is made, so the answer is given here
            String[] grantedPermissions = getPermissionsFor(requestCode);
            int[] grantResults = new int[grantedPermissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            callback.onPermissionsGranted(requestCode, grantedPermissions, grantResults);
        }
    }

    /**
     * Only PERMISSION_REQUEST_STORAGE has entries; every other code gets a new empty array.
     */
    private String[] getPermissionsFor(int requestCode) {
        String[] permissions;

        switch(requestCode) {
            case PERMISSION_REQUEST_STORAGE:
                permissions = STORAGE_PERMISSIONS;
                break;
            default:
                permissions = new String[] {};
                break;
        }

        return permissions;
    }

    /**
     * Answers go to the callback stored by ensurePermissions, and nothing happens when none is
     * set. Example: results [GRANTED, DENIED] leave allGranted false and call onPermissionsDenied,
     * and an empty array also counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // granted only when every permission asked for is granted
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted(requestCode, permissions, grantResults);
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsDenied(requestCode, permissions, grantResults);
            }
        }
    }
}
