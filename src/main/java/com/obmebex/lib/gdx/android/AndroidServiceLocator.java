/*
 * Supplies the Android plugin set to the game framework through one type lookup. Each plugin
 * object is created once along with the locator, and the same object is returned on every request.
 * getService tests the requested type against each plugin interface in a fixed order and returns
 * the first match, or null when nothing fits.
 */
package com.obmebex.lib.gdx.android;

import com.obmebex.gdx.plugin.DeviceInfoPlugin;
import com.obmebex.gdx.plugin.ExceptionListener;
import com.obmebex.gdx.plugin.InputPlugin;
import com.obmebex.gdx.plugin.LifecyclePlugin;
import com.obmebex.gdx.plugin.NetworkPlugin;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ResourcePlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.SocialPlugin;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.gdx.plugin.StoragePlugin;
import com.obmebex.gdx.plugin.VideoPlugin;
import com.obmebex.gdx.service.AppService;
import com.obmebex.lib.gdx.android.payment.AndroidDeviceInfoPlugin;
import com.obmebex.lib.gdx.android.payment.AndroidExceptionListener;
import com.obmebex.lib.gdx.android.payment.AndroidInputPlugin;
import com.obmebex.lib.gdx.android.payment.AndroidNetworkPlugin;
import com.obmebex.lib.gdx.android.payment.AndroidSocialPlugin;
import com.obmebex.lib.gdx.android.payment.AndroidStorageInfo;
import com.obmebex.lib.gdx.android.payment.AndroidStoragePlugin;
import com.obmebex.lib.gdx.android.payment.EmptyCallbackHandler;
import com.obmebex.lib.gdx.android.payment.PaymentManager;
import com.obmebex.lib.gdx.android.payment.VideoPlayer;
import com.obmebex.lib.analytics.AnalyticsManager;

public class AndroidServiceLocator extends ServiceLocator {

    /**
     * Created at construction, so each service lives exactly as long as this locator.
     */
    private AndroidExceptionListener exceptionListener = new AndroidExceptionListener();

    private AndroidStoragePlugin storagePlugin = new AndroidStoragePlugin();

    private AndroidStorageInfo storageInfo = new AndroidStorageInfo();

    private AndroidSocialPlugin socialPlugin = new AndroidSocialPlugin();

    private AndroidNetworkPlugin networkPlugin = new AndroidNetworkPlugin();

    private AndroidInputPlugin inputPlugin = new AndroidInputPlugin();

    /**
     * Returned for PaymentPlugin requests; AbstractGdxAndroidActivity.configurePayment casts its
     * payment plugin to this same class.
     */
    private PaymentManager paymentPlugin = new PaymentManager();

    private AndroidDeviceInfoPlugin deviceInfoPlugin = new AndroidDeviceInfoPlugin();

    /**
     * One VideoPlayer serves both resource and video requests.
     */
    private VideoPlayer resourcePlugin = new VideoPlayer();

    private EmptyCallbackHandler lifecyclePlugin = new EmptyCallbackHandler();

    /**
     * isAssignableFrom(X.class) is true when the requested type is X or one of its supertypes, so
     * a request for a broader type gets the first listed plugin that implements it; a request for
     * Object, for instance, gets the exception listener. AppService requests get the device info
     * plugin, AnalyticsManager requests get its shared instance rather than a field, and an
     * unlisted type returns null.
     */
    @Override
    public <T> T getService(Class<T> type) {
        return type.isAssignableFrom(ExceptionListener.class) ? type.cast(exceptionListener)
                : type.isAssignableFrom(StoragePlugin.class) ? type.cast(storagePlugin)
                        : type.isAssignableFrom(StorageInfo.class) ? type.cast(storageInfo)
                                : type.isAssignableFrom(SocialPlugin.class) ? type.cast(socialPlugin)
                                        : type.isAssignableFrom(NetworkPlugin.class) ? type.cast(networkPlugin)
                                                : type.isAssignableFrom(InputPlugin.class) ? type.cast(inputPlugin)
                                                        : type.isAssignableFrom(PaymentPlugin.class) ? type.cast(paymentPlugin)
                                                                : type.isAssignableFrom(DeviceInfoPlugin.class) ? type.cast(deviceInfoPlugin)
                                                                        : type.isAssignableFrom(ResourcePlugin.class) || type.isAssignableFrom(VideoPlugin.class) ? type.cast(resourcePlugin) : type.isAssignableFrom(LifecyclePlugin.class) ? type.cast(lifecyclePlugin)
                                                                                        : type.isAssignableFrom(AppService.class) ? type.cast(deviceInfoPlugin)
                                                                                                : type.isAssignableFrom(AnalyticsManager.class) ? type.cast(AnalyticsManager.getInstance()) : null;
    }
}
