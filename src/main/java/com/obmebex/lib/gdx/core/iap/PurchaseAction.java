/*
 * Buys one product for a given app id when it is not yet usable. purchaseIfNeeded returns early
 * when ProductManager already reports the product ready and does nothing without a PaymentPlugin.
 * It resets the current game when the plugin already records the purchase under this app id, and
 * shows a network error when offline. Only otherwise does purchase open the payment dialog through
 * buyProducts, which skips the parental check that payProducts adds.
 */
package com.obmebex.lib.gdx.core.iap;

import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.plugin.NetworkPlugin;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;

/**
 * 内购的控制类
 */
public class PurchaseAction {

	/** 支付的产品 */
	private String productId;

	/** 产品的游戏id */
	private String appId;

	/** iap控制器 */
	private IapController iapController;

	public PurchaseAction(String appId, String productId, IapController iapController) {
		this.iapController = iapController;
		this.appId = appId;
		this.productId = productId;
	}

	/**
	 * 购买产品
	 */
	public void purchase() {
		// 前往支付流程
		this.iapController.buyProducts(this.getAppId(), this.getProductId());
	}

	/**
	 * 购买需要的产品
	 */
	public void purchaseIfNeeded() {
		NetworkPlugin network = ServiceLocator.get(NetworkPlugin.class);
		PaymentPlugin payment = ServiceLocator.get(PaymentPlugin.class);
		GameLauncher launcher = GameLauncher.getInstance();

		// 产品已购买
		if (this.iapController.isProductReady(this.productId)) {
			return;
		}

		// 检查是否有服务并且知道是否购买
		if (payment != null) {
			// 已经购买，则重置当前游戏
			if (payment.isPurchased(this.appId, this.getProductId())) {
				if (launcher != null && launcher.getCurrentGame() != null) {
					launcher.getCurrentGame().reset();
				}

				return;
			}
			// 检查网络，弹框等
			if (!network.isConnected()) {
				network.showNetworkError();
				return;
			}
			// 网络可用，前往支付流程
			this.purchase();
		}
	}

	public String getProductId() {
		return this.productId;
	}

	public String getAppId() {
		return this.appId;
	}
}
