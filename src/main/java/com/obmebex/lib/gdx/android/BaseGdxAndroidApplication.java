/*
 * Sets up process-wide state when the Android application starts, before any activity runs.
 * onCreate fills the shared RmadContext, derives BuildConfig.DEBUG_MODE from the build type, runs
 * the SDK, extension and locale hooks, and for one channel initializes an agent class through
 * reflection. attachBaseContext installs MultiDex. initAnalytics, initUmengPush and initBugly are
 * not called here and are left for subclass hooks; each marks debug builds by appending "*" to the
 * channel name.
 */
package com.obmebex.lib.gdx.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.inapp.InAppMessageManager;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.diagnostics.SlackNotifier;
import com.obmebex.gdx.i18n.LocaleManager;
import com.obmebex.lib.analytics.AnalyticsManager;
import com.obmebex.lib.gdx.core.ServerConfig;

import java.lang.reflect.Method;
import java.util.Locale;

import lib.rmad.app.ExceptionHandler;
import lib.rmad.app.RmadContext;
import lib.rmad.io.InternalStorage;

public abstract class BaseGdxAndroidApplication extends Application {

    static final String TAG = "BaseGdxAndroidApplicati";

    @Override
    public void onCreate() {
        super.onCreate();

        // populate only if not already set
        if (RmadContext.getApplication() == null || RmadContext.getPersistentStorage() == null) {
            RmadContext.setApplication(this);
            RmadContext.setPersistentStorage(new InternalStorage(this));
        }

        // With BUILD_TYPE "release" this is false; only the exact string "debug" turns debug mode
        // on.
        BuildConfig.DEBUG_MODE = BuildConfigValues.BUILD_TYPE.equals("debug");

        // DEBUG_MODE is set before the hooks run, so their debug checks see the final value.
        initGameSdk();
        initExtensions();
        initLocale();

        // hms
        if (ServerConfig.userId.equals("HUI")) {
            // The class is looked up by name, so a missing class or method is caught and passed to
            // ExceptionHandler rather than stopping onCreate.
            try {
                Class<?> clazz = Class.forName("com.huawei.android.hms.agent.HMSAgent");
                Method method = clazz.getMethod("init", Application.class);
                method.invoke(null, this);
            } catch (Exception e) {
                ExceptionHandler.handleException(e);
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(base);
    }

    /**
     * Required subclass hook; it runs first of the three setup hooks.
     */
    protected abstract void initGameSdk();

    protected void initExtensions() {
    }

    protected void initLocale() {
        LocaleManager.setLocale(Locale.getDefault());
    }

    protected void initAnalytics(String trackId, String productFlavor) {
        // Example: flavor "store" is reported as "store" in release builds and as "store*" in
        // debug builds.
        AnalyticsManager.getInstance().init(this, trackId, productFlavor + (BuildConfig.DEBUG_MODE ? "*" : ""));

        if (BuildConfig.DEBUG_MODE) {
            AnalyticsManager.getInstance().setDebugLevel(15);
        }
    }

    protected void initUmengPush(String analyticCode, String pushSecret, String productFlavor) {

        // The NAX and NAX2 channels replace all three arguments with a fixed app key, the package
        // name as the channel and a null push secret, and the null secret skips push registration
        // below.
        if (ServerConfig.userId.equals("NAX") || ServerConfig.userId.equals("NAX2")) {
            analyticCode = "YOUR_UMENG_APP_KEY";
            pushSecret = null;
            productFlavor = getPackageName();
        }

        UMConfigure.init(this, analyticCode, productFlavor + (BuildConfig.DEBUG_MODE ? "*" : ""),
                UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.openActivityDurationTrack(false);

        // Push registration needs a non-empty secret; null or "" leaves only analytics configured.
        if (pushSecret != null && pushSecret.length() > 0) {

            // Devices whose Build.MODEL is exactly "S2" get no push registration.
            PushAgent mPushAgent = PushAgent.getInstance(this);
            InAppMessageManager.getInstance(this).setInAppMsgDebugMode(false);

            //注册推送服务,每次调用register都会回调该接口
            if (!Build.MODEL.equals("S2")) {
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        // Only debug builds report here; the message lists app, channel, device,
                        // analytics device id and push token, one per line, and goes both to
                        // SlackNotifier and to the log.
                        if (BuildConfig.DEBUG_MODE) {
                            StringBuilder debugMessage = new StringBuilder();
                            debugMessage.append("app name:").append(ServerConfig.sessionKey).append("\r\n");
                            debugMessage.append("channel name:").append(ServerConfig.userId).append("\r\n");
                            debugMessage.append("device name:").append(android.os.Build.MODEL).append("\r\n");
                            debugMessage.append("umeng device id:").append(AnalyticsManager.getInstance().getDeviceId(BaseGdxAndroidApplication.this)).append("\r\n");
                            debugMessage.append("umeng push device token:").append(deviceToken).append("\r\n");

                            SlackNotifier.sendMessage(debugMessage.toString(), "app-device-info");
                            Log.d(BaseGdxAndroidApplication.TAG, debugMessage.toString());
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        // Registration failures are logged only when GameConfig.debugLog is on.
                        if (GameConfig.debugLog) {
                            Log.d(BaseGdxAndroidApplication.TAG, "fail to register device, error:" + error + ", message:" + message);
                        }
                    }
                });
            }
        }
    }

    protected void initBugly(String appId, String productFlavor) {
        // Debug builds are flagged as development devices with crash report debug output, and the
        // channel gets the same "*" suffix that analytics uses.
        CrashReport.setIsDevelopmentDevice(this, BuildConfig.DEBUG_MODE);
        CrashReport.initCrashReport(this, appId, BuildConfig.DEBUG_MODE);
        CrashReport.setAppChannel(this, productFlavor + (BuildConfig.DEBUG_MODE ? "*" : ""));
    }
}
