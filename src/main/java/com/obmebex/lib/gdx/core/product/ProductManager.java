/*
 * Keeps each product's purchase, download and unpack state and runs the pipeline from zip file to
 * marker file. download fires onStart, then unzips a zip already in local storage or downloads it
 * first. A finished download goes on to unzip, and a completed unzip writes the marker that
 * isProductUnzipped looks for, deletes the zip and reports onComplete. Failed or offline downloads
 * retry on timers, where the resumed and paused flags, guarded by this object's lock, decide
 * whether a retry restarts, waits for resumeDownload or is dropped. Progress, onCancel and
 * onComplete reach callbacks through Gdx.app.postRunnable.
 */
package com.obmebex.lib.gdx.core.product;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.net.download.DownloadListener;
import com.obmebex.gdx.plugin.NetworkPlugin;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.gdx.zip.UnzipListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A manager class for the purchase state, download and unzip of products.
 *
 */
public abstract class ProductManager {

	public final static String TAG = "ProductManager";

	/**
	 * 104,857,600 bytes; returned by getMaxSize unless a subclass overrides it, and
	 * UnitPurchaseAction compares it with free storage before downloading.
	 */
	public final static long DEFAULT_MAX_SIZE = 100 * 1024 * 1024;

	/**
	 * The bar gives download 0 to 0.75 and unzip 0.75 to 1.0; the two weights add up to 1.
	 */
	private final static float DOWNLOAD_PROGRESS_WEIGHT = 0.75f;
	private final static float UNZIP_PROGRESS_WEIGHT = 0.25f;

	private final static float DOWNLOAD_SPLIT = 0.05f;
	private final static float DOWNLOAD_SCALE = 2.0f;

	/**
	 * True while a failed or offline download should restart itself; startDownload and
	 * resumeDownload set it, pauseDownload and cancelDownload clear it, and retry timers read it
	 * under this object's lock.
	 */
	private boolean resumed = false;

	/**
	 * Set by pause alone: a retry that comes due while paused is kept here, and resumeDownload
	 * starts it.
	 */
	private boolean paused = false;
	/**
	 * One slot only: if several retries come due while paused, the last one overwrites the others
	 * and resumeDownload restarts just that product.
	 */
	private String pausedProductId;
	private DownloadCallback[] pausedCallbacks;

	public final static String[] EMPTY_PRODUCTS = new String[] {};

	private ProductDownloadManager downloader;
	private ProductUnzipper unzipper;

	public ProductManager() {
		downloader = new ProductDownloadManager(this);
		unzipper = new ProductUnzipper(this);
	}

	/**
	 * 定义图书的id。
	 */
	public abstract String getModuleId ();

	/**
	 * 获取产品id对应的版本。
	 * 
	 */
	public abstract String getProductVersion (String productId);

	/**
	 * 查询图书的大小（单位是byte）
	 */
	public long getMaxSize (String productId) {
		return DEFAULT_MAX_SIZE;
	}

	/**
	 * 获得产品压缩包的文件名
	 * 
	 * @return 产品压缩包的文件名
	 */
	public String getZipFileName (String productId) {
		// e.g. gubgxx1-0.3.2.zip
		return productId + "-" + getProductVersion(productId) + ".zip";
	}

	/**
	 * Named like the zip, e.g. id "a" at version "2" gives a-2.marker.txt, so a marker written for
	 * one version does not count once getProductVersion returns another.
	 */
	public String getMarkerFileName (String productId) {
		return productId + "-" + getProductVersion(productId) + ".marker.txt";
	}

	/**
	 * 获取资源订阅状态（是否订阅）
	 * 
	 * @return true：图书已订阅，false：图书未订阅
	 */
	public boolean isProductReady (String productId) {
		// Purchases are looked up with getModuleId as the app id.
		return isProductPurchased(getModuleId(), productId);
	}

	/**
	 * 获取某个指定图书的订阅状态（是否订阅）
	 * 
	 * @return true：图书已订阅，false：图书未订阅
	 */
	public boolean isProductPurchased (String appId, String productId) {
		// Products that need no payment always count as purchased; otherwise the product id
		// itself, then each id from getBundleIds, is checked, and without a PaymentPlugin the
		// answer is false.
		if (needsPayment(productId)) {
			PaymentPlugin payment = ServiceLocator.get(PaymentPlugin.class);
			if (payment != null) {
				// 当前占有所属ProductId
				if (payment.isPurchased(appId, productId)) {
					return true; 
				}
				
				// 是否在所属Bundle中
				for (String sku: getBundleIds(productId)) {
					if (payment.isPurchased(appId, sku)) {
						return true;
					}
				}
			}

			return false;
		}

		return true;
	}
	
	/**
	 * 查询图书是否已经被解压过。如果图书不需要校验marker，或者marker文件存在，即被视为已解压。
	 * @return true：图书已解压，false：图书未解压
	 */
	public boolean isProductUnzipped(String productId) {
		if (isMarkerRequired(productId)) {
			String markerFile = this.getMarkerFileName(productId);
			return FileUtils.exists(Gdx.files.local(markerFile));
		}
		return true;
	}

	/**
	 * 指定unitId是否可用，即是否在产品包中
	 */
	public boolean isUnitAvailable (String appId, String unitId) {
		// 如果已经单点引用过，一定可用
		if (this.isUnitPurchased(appId, unitId)) {
			return true;
		} else {
			// The first parameter is used as a product id here; IapController.isUnitPurchased
			// passes its productId in this position.
			return this.isProductReady(appId) && this.isProductUnzipped(appId);
		}
	}
	
	/**
	 * 指定unitId是否已经单点购买
	 */
	public abstract boolean isUnitPurchased (String appId, String unitId);

	/**
	 * 获取学习包下载地址
	 */
	public abstract String getProductUrl (String productId);

	/**
	 * 获取所有产品Id
	 * 
	 * @return 包含所有产品Id  
	 */
	public abstract String[] getProductIds ();

	/**
	 * 获取 bundle 中包含的子产品 Id：整本书中实际需要下载的产品 Id 不一定是 [productId]，也有可能是包含 [productId] 的
	 * bundle。
	 * 
	 * @return 所有 bundle 中包含指定产品 Id [productId] 的 product Id。
	 */
	public abstract String[] getBundleIds (String productId);
	
	/**
	 * 指定productId是否需要支付。
	 */
	public abstract boolean needsPayment (String productId);
	
	/**
	 * 指定productId是否需要写入marker文件。
	 */
	public abstract boolean isMarkerRequired (String productId);
	
	/**
	 * 暂停下载。
	 */
	public synchronized void pauseDownload () {
		// Clearing this stops any scheduled retry from restarting the download, even when nothing
		// is downloading right now; the retry is kept for resumeDownload.
		this.resumed = false;
		this.paused = true;
		// Only the download is paused; an unzip already running is left alone.
		if (this.downloader.isDownloading()) {
			if (GameConfig.logDebug) {
				Gdx.app.log(TAG, "pausing download");
			}
			this.downloader.pause();
		}
	}
	
	/**
	 * 恢复下载。
	 */
	public synchronized void resumeDownload () {
		this.resumed = true;
		this.paused = false;
		if (this.downloader.isDownloading()) {
			if (GameConfig.logDebug) {
				Gdx.app.log(TAG, "resuming download");
			}
			this.downloader.resume();
		} else if (this.pausedProductId != null) {
			// a retry came due while paused
			String productId = this.pausedProductId;
			// The slot is cleared before restarting, so a later resume does not start this product
			// a second time.
			this.pausedProductId = null;
			startDownload(productId, this.pausedCallbacks);
		}
	}
	
	/**
	 * 取消下载。
	 */
	public synchronized void cancelDownload () {
		// With both flags false, a retry timer that comes due after cancel neither restarts the
		// download nor stores it.
		this.resumed = false;
		this.paused = false;
		this.pausedProductId = null;
		if (this.downloader.isDownloading()) {
			if (GameConfig.logDebug) {
				Gdx.app.log(TAG, "canceling download");
			}
			this.downloader.cancel();
		}
		// A running unzip is cancelled too, and its listener reports onCancel to the callbacks.
		if (this.unzipper.isUnzipping()) {
			if (GameConfig.logDebug) {
				Gdx.app.log(TAG, "cancelling unzip");
			}
			this.unzipper.cancel();
		}
	}

	/**
	 * 下载书本
	 * 
	 * @param productId 书本Id
	 * @param downloadCallbacks 下载动态的UI回调
	 */
	public void download (final String productId, final DownloadCallback[] downloadCallbacks) {
		// 通知改书开始下载
		if (downloadCallbacks != null) {
			// onStart runs at once on the calling thread, unlike the other events, which are
			// posted; a null array simply notifies no one.
			for (DownloadCallback callback: downloadCallbacks) {
				callback.onStart(productId);
			}
		}

		// A zip already in local storage, for example from a run that stopped before unzipping
		// finished, goes straight to unzip without downloading.
		if (FileUtils.exists(Gdx.files.local(this.getZipFileName(productId)))) {
			// 包已经下载完毕，直接解压
			this.startUnzip(productId, downloadCallbacks);
		} else {
			// 开始下载
			this.startDownload(productId, downloadCallbacks);
		}
	}

	private void startDownload (final String productId, final DownloadCallback[] downloadCallbacks) {
		// Setting resumed here means any download started through download, even after
		// pauseDownload, retries again on failure.
		this.resumed = true;
		
		// TODO consider making network check a part of downloader
		if (ServiceLocator.get(NetworkPlugin.class) == null || ServiceLocator.get(NetworkPlugin.class).isConnected()) {
			this.downloader.download(productId, new DownloadListener() {

				@Override
				public void onComplete (String url) {
					if (GameConfig.logDebug) {
						Gdx.app.log(TAG, "download complete");
					}
					// 先显示下载完成时的进度，然后展示解压进度
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (downloadCallbacks != null) {
								for (DownloadCallback downloadCallback: downloadCallbacks) {
									downloadCallback.onProgress(productId, DOWNLOAD_PROGRESS_WEIGHT);
								}
							}
						}
					});
					// 下载完成，开始解压
					startUnzip(productId, downloadCallbacks);
				}

				@Override
				public void onFailed (String url, Throwable t) {
					if (GameConfig.logError) {
						Gdx.app.log(TAG, "download failed");
					}
					// Failures are retried every 500 ms with no limit while resumed stays true;
					// each retry creates a new Timer, whose thread ends with its one task.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run () {
							timer.cancel();
							synchronized (ProductManager.this) {
								// Same lock as pause, resume and cancel, so the flags are read
								// consistently with those calls.
								if (resumed) {
									// 如果已经取消就不再重新下载了
									startDownload(productId, downloadCallbacks);
								} else if (paused) {
									pausedProductId = productId;
									pausedCallbacks = downloadCallbacks;
								}
							}
						}
					}, 500);
				}

				@Override
				public void onCancelled (String url) {
					if (GameConfig.logDebug) {
						Gdx.app.log(TAG, "download canceled");
					}
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (downloadCallbacks != null) {
								for (DownloadCallback downloadCallback: downloadCallbacks) {
									downloadCallback.onCancel(productId);
								}
							}
						}
					});
				}

				@Override
				public void onProgress (final String url, final long total, final long progress) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (downloadCallbacks != null) {
								for (DownloadCallback downloadCallback: downloadCallbacks) {
									// Example: progress 500 of total 1000 gives 0.5, mapped to
									// (0.1 + 0.45 × 0.9) × 0.75 ≈ 0.379.
									downloadCallback.onProgress(productId, mapDownloadProgress(((float) progress) / total));
								}
							}
						}
					});
				}
			});
		} else {
			// 如果网络未连接，5秒后再检查
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run () {
					timer.cancel();
					synchronized (ProductManager.this) {
						if (resumed) {
							// 如果已经暂停就不重新启动了
							startDownload(productId, downloadCallbacks);
						} else if (paused) {
							pausedProductId = productId;
							pausedCallbacks = downloadCallbacks;
						}
					}
				}
			}, 5000);
		}
	}

	private void startUnzip (final String productId, final DownloadCallback[] downloadCallbacks) {
		this.unzipper.unzip(productId, new UnzipListener() {

			@Override
			public void onComplete (String url) {
				if (GameConfig.logDebug) {
					Gdx.app.log(TAG, "unzip complete");
				}
				try {
					// 写一个marker文件，代表解压完成，如果没有创建marker文件，就认为解压出错
					String markerFile = getMarkerFileName(productId);
					FileHandle mark = Gdx.files.local(markerFile);
					// The marker is written before the zip is deleted, so once the marker exists
					// the product counts as unzipped even if the deletion never happens.
					mark.file().createNewFile();
					// 删除zip包
					File localZip = new File(url);
					localZip.delete();
					// 回调完成
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (downloadCallbacks != null) {
								for (DownloadCallback downloadCallback: downloadCallbacks) {
									downloadCallback.onComplete(productId);
								}
							}
						}
					});
				} catch (IOException e) {
					// 文件创建失败，认为下载失败，重新下载
					onFailure(url, e);
				}
			}

			@Override
			public void onFailure (String url, Throwable t) {
				if (GameConfig.logError) {
					Gdx.app.log(TAG, "unzip failed");
				}
				// Any unzip failure, including a marker that could not be created, deletes the zip
				// and calls download again, which fires onStart on every callback once more and
				// downloads afresh.
				ServiceLocator.get(StorageInfo.class).showMessage("文件解压缩失败");
				deleteZip(productId);
				download(productId, downloadCallbacks);
			}

			@Override
			public void onCancel (String url) {
				if (GameConfig.logDebug) {
					Gdx.app.log(TAG, "unzip canceled");
				}

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						if (downloadCallbacks != null) {
							for (DownloadCallback downloadCallback: downloadCallbacks) {
								downloadCallback.onCancel(productId);
							}
						}
					}
				});
			}

			@Override
			public void onProgress (final String url, final int progress) {
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run () {
						if (downloadCallbacks != null) {
							for (DownloadCallback downloadCallback: downloadCallbacks) {
								downloadCallback.onProgress(productId, mapUnzipProgress(progress));
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 转换下载进度到UI要展示的进度
	 * 
	 * @param downloadProgress 下载进度
	 * @return 展示给UI下载进度
	 */
	private float mapDownloadProgress (float downloadProgress) {
		// 低于分界点时按固定倍数增长，超过分界点之后线性增长
		float realDownloadProgress = 0.1f;
		// Example: 0.02 gives 0.04, then × 0.75 = 0.03; at 0.05 both branches give 0.1; 1.0 gives
		// 0.1 + 0.95 × 0.9 = 0.955, shown as about 0.716 until onComplete posts 0.75.
		if (downloadProgress < DOWNLOAD_SPLIT) {
			realDownloadProgress = downloadProgress * DOWNLOAD_SCALE;
		} else {
			realDownloadProgress += (downloadProgress - DOWNLOAD_SPLIT) * (1.0f - DOWNLOAD_SPLIT * DOWNLOAD_SCALE);
		}

		return realDownloadProgress * DOWNLOAD_PROGRESS_WEIGHT;
	}

	/**
	 * 转换解压进度到UI要展示的进度
	 * 
	 * @param unzipProgress 解压进度（0-100）
	 * @return 展示给UI的进度
	 */
	private float mapUnzipProgress (float unzipProgress) {
		// Example: 40 gives 0.75 + 0.4 × 0.25 = 0.85, and 100 gives exactly 1.0.
		float realUnzipProgress = unzipProgress / 100.0f;
		return DOWNLOAD_PROGRESS_WEIGHT + realUnzipProgress * UNZIP_PROGRESS_WEIGHT;
	}

	private void deleteZip (String productId) {
		String filename = this.getZipFileName(productId);
		// Deletes only when the zip exists, so calling this with no file on disk does nothing.
		if (FileUtils.exists(Gdx.files.local(filename))) {
			Gdx.files.local(filename).delete();
		}
	}
}
