/*
 * Starts two downloads on the shared DownloadManager, saving the OSS and payment API version data
 * into system/cache files; no listener is passed, so results go unreported.
 */
package com.obmebex.lib.gdx.core.product;

import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.lib.gdx.core.ServerConfig;

/**
 * 更新oss和api的版本缓存.
 */
public class CacheVersionUpdater {

	public static void updateCache() {
		DownloadManager.getInstance().download(ServerConfig.ossBaseUrl + "/version.json", "system/cache/oss.json", null);
		DownloadManager.getInstance().download(ServerConfig.apiBaseUrl + "/payment/version", "system/cache/api.json", null);
	}

}
