/*
 * Receives one product's download and unzip events from ProductManager; progress runs from 0 to 1
 * across both stages.
 */
package com.obmebex.lib.gdx.core.product;

public interface DownloadCallback {
	
	/** 开始下载 */
	public void onStart (String productId);

	/** 下载进度 */
	public void onProgress (String productId, float progress);

	/** 完成下载 */
	public void onComplete (String productId);

	/** 取消下载 */
	public void onCancel (String productId);
}
