/*
 * Sits between game code and ProductManager: query methods pass straight through, and the action
 * methods run dialog chains before handing work on. payProducts and restorePurchases open the
 * parental dialog and, once it runs their Runnable, show the payment dialog through buyProducts or
 * ask the PaymentPlugin to restore for the manager's module id. purchase decides whether a
 * mobile-data confirmation and a parental check come before downloadProduct. downloadProduct
 * passes ProductManager.download the callbacks chosen by downloadDialogEnabled and
 * downloadListener. The payment and restore listeners are only stored and returned here.
 */
package com.obmebex.lib.gdx.core.iap;

import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.core.product.DownloadCallback;
import com.obmebex.lib.gdx.core.product.ProductManager;
import com.obmebex.lib.gdx.core.ui.dialog.confirm.UiDialogConfirmGame;
import com.obmebex.lib.gdx.core.ui.dialog.download.UiDialogDownloadGame;
import com.obmebex.lib.gdx.core.ui.dialog.parental.UiDialogParentalGame;
import com.obmebex.lib.gdx.core.ui.dialog.payment.UiDialogPaymentGame;

/**
 * 内购控制器
 */
public class IapController {

	/** 资源下载manager */
	private ProductManager productManager;

	/** 支付回调监听 */
	private PaymentListener paymentListener;

	/** 恢复回调监听 */
	private RestoreListener restoreListener;

	/** 是否使用产品默认的下载对话框 */
	private boolean downloadDialogEnabled = true;

	/** 下载回调监听 */
	private DownloadCallback downloadListener;

	/** 支付对话框 */
	public UiDialogPaymentGame paymentDialog = UiDialogPaymentGame.getInstance();
	/** 家长验证对话框 */
	public UiDialogParentalGame parentalDialog = UiDialogParentalGame.getInstance();
	/** 确认对话框 */
	public UiDialogConfirmGame confirmDialog = UiDialogConfirmGame.getInstance();
	/** 下载对话框 */
	private UiDialogDownloadGame downloadDialog = UiDialogDownloadGame.getInstance();

	/**
	 * The download dialog is one of the DownloadCallback receivers that downloadProduct may pass
	 * on, and it is given the same ProductManager this controller queries.
	 */
	public IapController(ProductManager productManager) {
		this.productManager = productManager;
		this.downloadDialog.setProductManager(this.productManager);
	}

	/**
	 * 判断对应产品是否在内购产品列表中存在或单独购买
	 */
	public boolean isUnitPurchased(String productId, String unitId) {
		// Delegates to ProductManager.isUnitAvailable, which is true when the unit was bought on
		// its own or when the product is both purchased and unzipped, so a purchased product not
		// yet unpacked still gives false here.
		return this.productManager.isUnitAvailable(productId, unitId);
	}

	/** 产品是否已购买 */
	public boolean isProductReady(final String productId) {
		return this.productManager.isProductReady(productId);
	}

	/** 产品是否已解压 */
	public boolean isProductUnzipped(final String productId) {
		return this.productManager.isProductUnzipped(productId);
	}

	/** 资源包压缩包大小 */
	public long getMaxSize(final String productId) {
		return this.productManager.getMaxSize(productId);
	}

	/** 购买资源包 */
	public void payProducts(final String moduleId, final String... products) {
		// 先通过家长弹出框,再执行真正的支付操作
		UiDialogParentalGame.getInstance().show(new Runnable() {
			@Override
			public void run() {
				buyProducts(moduleId, products);
			}
		});
	}

	/** 恢复购买 */
	public void restorePurchases() {
		// 先通过家长弹出框,再执行真正的支付操作
		UiDialogParentalGame.getInstance().show(new Runnable() {
			// Runs only after the parental dialog calls it back; the restore is requested for
			// ProductManager's module id, not for a caller-supplied one.
			@Override
			public void run() {
				// 恢复购买
				ServiceLocator.get(PaymentPlugin.class).restore(productManager.getModuleId());
			}
		});
	}

	/** 付款获取资源包 */
	public void purchase(final String productId) {
		// 判断是否提示使用移动网络
		if (ServiceLocator.getEnvironment().isCustomPackage() || !ServiceLocator.getEnvironment().isMobileNetwork()) {
			// 非移动网络或者定制包模式则直接跳转下载流程
			this.downloadProduct(productId);
			// Off mobile data, or in a custom package build, the download starts at once with
			// neither the data prompt nor the parental check that confirmMobileData adds.
			return;
		}
		// 提示使用流量提示
		this.confirmMobileData(productId);
	}

	/**
	 * 根据当前配置进行下载
	 *
	 * @param productId 资源包id
	 */
	public void downloadProduct(final String productId) {
		// The four branches cover every combination of the two settings; when both are set the
		// dialog comes first and ProductManager loops over the array in order, so the dialog sees
		// each event before downloadListener. With the dialog disabled and no listener, an empty
		// array is passed and the download still runs with no one notified.
		DownloadCallback[] callbacks;
		if (this.downloadDialogEnabled && this.downloadListener != null) {
			callbacks = new DownloadCallback[] { this.downloadDialog, this.downloadListener };
		} else if (this.downloadDialogEnabled && this.downloadListener == null) {
			callbacks = new DownloadCallback[] { this.downloadDialog };
		} else if (!this.downloadDialogEnabled && this.downloadListener != null) {
			callbacks = new DownloadCallback[] { this.downloadListener };
		} else {
			callbacks = new DownloadCallback[0];
		}
		// 开始下载
		this.productManager.download(productId, callbacks);
	}

	/**
	 * 提示移动网络
	 *
	 * @param productId 资源包id
	 */
	public void confirmMobileData(final String productId) {
		this.confirmDialog.setMessage("下载将使用手机流量");
		// Confirming only arms the parental dialog and shows it after a 0.5 delay on the current
		// game's layout; the download starts from its onPass, and cancelling either dialog ends
		// the flow with no download.
		this.confirmDialog.setDialogCallback(new UiDialogConfirmGame.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// 检查家长验证
				parentalDialog.setDialogCallback(new UiDialogParentalGame.ParentalGameCallback() {
					// 验证通过
					@Override
					public void onPass() {
						downloadProduct(productId);
					}

					@Override
					public void onCancel() {

					}
				});
				GameLauncher.getInstance().getCurrentGame().getGameLayout().runDelayed(new Runnable() {
					@Override
					public void run() {
						parentalDialog.show();
					}
				}, 0.5f);
			}

			@Override
			public void onCancel() {

			}
		});
		this.confirmDialog.show();
	}

	/**
	 * 购买多个产品
	 *
	 * @param products 支付的产品
	 */
	public void buyProducts(final String moduleId, final String... products) {
		// Zero or one product gives "one" and two or more give "two"; e.g. buyProducts("m", "a",
		// "b") shows the dialog with "two". No parental check is made here, so payProducts is the
		// gated entry.
		if (products.length > 1) {
			this.paymentDialog.setArgs("two");
		} else {
			this.paymentDialog.setArgs("one");
		}
		this.paymentDialog.setModuleId(moduleId);
		this.paymentDialog.setProducts(products);
		this.paymentDialog.show();
	}

	public ProductManager getProductManager() {
		return productManager;
	}

	public PaymentListener getPaymentListener() {
		return paymentListener;
	}

	public void setPaymentListener(PaymentListener paymentListener) {
		this.paymentListener = paymentListener;
	}

	public RestoreListener getRestoreListener() {
		return restoreListener;
	}

	public void setRestoreListener(RestoreListener restoreListener) {
		this.restoreListener = restoreListener;
	}

	public boolean isDownloadDialogEnabled() {
		return downloadDialogEnabled;
	}

	public void setDownloadDialogEnabled(boolean downloadDialogEnabled) {
		this.downloadDialogEnabled = downloadDialogEnabled;
	}

	public DownloadCallback getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(DownloadCallback downloadListener) {
		this.downloadListener = downloadListener;
	}

}
