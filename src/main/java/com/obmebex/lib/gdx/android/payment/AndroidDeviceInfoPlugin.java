package com.obmebex.lib.gdx.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.plugin.DeviceInfoPlugin;
import com.obmebex.gdx.service.AppService;
import com.obmebex.lib.gdx.core.ServerConfig;

import lib.rmad.device.Device;

/**
 * Facts about the device, the app and its network, from the framework; it also starts other apps or
 * their store page.
 */
public class AndroidDeviceInfoPlugin implements DeviceInfoPlugin, AppService {

    @Override
    public String getClientIp() {
        return Device.getDeviceip();
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        try {
            ((Activity) Gdx.app).getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's name among the maker's apps (e.g. "ccjump"), as the market list names them. */
    @Override
    public String getAppId() {
        return ServerConfig.sessionKey;
    }

    /** The partner channels (NAX, NAX2) are custom packages. */
    @Override
    public boolean isCustomPackage() {
        return "NAX".equals(ServerConfig.userId) || "NAX2".equals(ServerConfig.userId);
    }

    @Override
    public boolean isMobileNetwork() {
        ConnectivityManager manager = (ConnectivityManager) ((Activity) Gdx.app).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public void launchApp(String packageName, int flags) {
        Activity activity = (Activity) Gdx.app;
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName).addFlags(flags));
    }

    @Override
    public void openAppStore(String appId) {
        ((Activity) Gdx.app).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
    }
}
