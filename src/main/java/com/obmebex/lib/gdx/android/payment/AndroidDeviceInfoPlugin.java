package com.obmebex.lib.gdx.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.plugin.DeviceInfoPlugin;
import com.obmebex.lib.gdx.core.ServerConfig;

import lib.rmad.device.Device;

/**
 * Facts about the device, the app and its network, from the framework.
 */
public class AndroidDeviceInfoPlugin implements DeviceInfoPlugin {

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

    @Override
    public String getAppId() {
        return ((Activity) Gdx.app).getPackageName();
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
}
