/*
 * Gets one unit of a product into a usable state, leaving subclasses to act through onUnitReady.
 * purchaseOrDownload checks in order: a unit already available goes straight to onUnitReady. A
 * product not yet purchased goes through the same plugin, reset and network checks as
 * PurchaseAction, but pays through payProducts, behind the parental dialog. A purchased product
 * still to be unpacked is downloaded when online and storage allows. This class calls onUnitReady
 * only in the first case, not after a later payment or download finishes.
 */
package com.obmebex.lib.gdx.core.iap;

import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.plugin.NetworkPlugin;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.lib.gdx.core.PurchaseStrings;

/**
 * 内购的控制类
 */
public abstract class UnitPurchaseAction {

	/** 支付的产品 */
	private String productId;

	/** 支付的产品单元名称 */
	private String unitId;

	/** 产品的游戏id */
	private String appId;

	/** iap控制器 */
	private IapController iapController;

	public UnitPurchaseAction(String appId, String productId, String unitId, IapController iapController) {
		this.iapController = iapController;
		this.appId = appId;
		this.productId = productId;
		this.unitId = unitId;
	}

	public IapController getIapController() {
		return iapController;
	}

	/**
	 * 购买产品
	 */
	public void purchaseProduct() {
		// 前往支付流程
		this.iapController.payProducts(this.getAppId(), this.getProductId());
	}

	/**
	 * 下载需要的产品
	 */
	public void downloadProduct() {
		// 前往下载流程
		this.iapController.purchase(this.getProductId());
	}

	/**
	 * 购买或下载需要的产品
	 */
	public void purchaseOrDownload() {
		NetworkPlugin network = ServiceLocator.get(NetworkPlugin.class);
		PaymentPlugin payment = ServiceLocator.get(PaymentPlugin.class);
		StorageInfo context = ServiceLocator.get(StorageInfo.class);
		GameLauncher launcher = GameLauncher.getInstance();

		// 判断单元是否已购买
		if (this.iapController.isUnitPurchased(this.productId, this.unitId)) {
			this.onUnitReady(this.productId, this.unitId);
			return;
		}
		// model是否已经购买
		if (!this.iapController.isProductReady(this.productId)) {
			// 检查是否有服务并且知道是否购买
			if (payment != null) {
				// 已经购买，则重置当前游戏
				if (payment.isPurchased(this.appId, this.getProductId())) {
					if (launcher != null && launcher.getCurrentGame() != null) {
						launcher.getCurrentGame().reset();
					}
					return;
				}
				if (!network.isConnected()) {
					// 如果无网络连接,弹框...
					network.showNetworkError();
					return;
				}
				// 网络可用，前往支付流程
				this.purchaseProduct();
			}
			return;
		} else {
			// 检查是否下载
			if (!this.iapController.isProductUnzipped(this.productId)) {
				if (!network.isConnected()) {
					// 如果无网络连接,弹框...
					network.showNetworkError();
				} else if (context != null && context.getAvailableStorage() < this.iapController.getMaxSize(this.productId)) {
					context.showMessage(PurchaseStrings.notEnoughSpaceMessage);
				} else {
					// 开始下载
					this.downloadProduct();
				}
				return;
			}

		}
	}

	/** 是否已经内购 */
	public boolean isUnitPurchased() {
		return this.iapController.isUnitPurchased(this.productId, this.unitId);
	}

	/** 资源包是否已经内购 */
	public boolean isProductReady() {
		return this.iapController.isProductReady(this.productId);
	}

	/** 产品是否已解压 */
	public boolean isProductUnzipped() {
		return this.iapController.isProductUnzipped(this.productId);
	}

	public String getProductId() {
		return this.productId;
	}

	public String getUnitId() {
		return this.unitId;
	}

	public String getAppId() {
		return this.appId;
	}

	/** 资源包准备好，并且购买了指定的单元 */
	public abstract void onUnitReady(String productId, String unitId);

}
