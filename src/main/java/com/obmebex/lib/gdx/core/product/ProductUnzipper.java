/*
 * Unzips a product's archive through the inherited unzipFile, passing the local storage path
 * joined with the same getZipFileName result that the download and existence checks use.
 */
package com.obmebex.lib.gdx.core.product;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.zip.UnzipListener;
import com.obmebex.gdx.zip.Unzipper;

/**
 * 解压资源包
 */
public class ProductUnzipper extends Unzipper {

	private ProductManager productManager;

	public ProductUnzipper(ProductManager productManager) {
		this.productManager = productManager;
	}

	/**
	 * 解压资源包
	 * 
	 * @param productId
	 *            product对应的game中的id
	 * @param listener
	 *            解压状态监听器
	 */
	public void unzip(String productId, UnzipListener listener) {
		String filename = this.productManager.getZipFileName(productId);
		String destination = Gdx.files.getLocalStoragePath() + filename;
		super.unzipFile(destination, listener);
	}

}
