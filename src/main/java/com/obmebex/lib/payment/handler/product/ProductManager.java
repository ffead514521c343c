/*
 * Holds the current app, module and product ids for a payment, and keeps a persisted ProductData
 * cache of product details and purchased ids per module. fetchProducts and fetchPurchasedProducts
 * send one ProductClient request per module and merge each reply into the cached maps. A
 * CountDownLatch with a waiting thread saves the cache and calls back once every module has
 * answered, and a failing request interrupts that thread. The lookup methods read only the cache,
 * filtered by the current module id, so they depend on setModuleId and on an earlier fetch. Cache
 * access goes through the synchronized get, set and clear methods.
 */
package com.obmebex.lib.payment.handler.product;

import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.api.ProductClient;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.ws.auth.data.v2.ClientProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import lib.rmad.io.property.AndroidPersistentProperty;

/**
 * 产品管理类，管理支付发起时的必要信息。单例模式
 */
public class ProductManager {

    public static final String TAG = "ProductManager";
    public static final String PRODUCT_KEY = "persistent_payment_product";
    public static final String PURCHASE_KEY = "persistent_payment_purchase";
    /**
     * 管理类实例。
     */
    public static ProductManager instance;

    /**
     * Created on first use. The constructor is private, so this is the only way to get an
     * instance.
     */
    public static ProductManager getInstance() {
        if (instance == null) {
            instance = new ProductManager();
        }

        return instance;
    }


    /**
     * Backing store for the whole ProductData object, saved under PURCHASE_KEY.
     */
    private AndroidPersistentProperty<ProductData> productDataProperty = new AndroidPersistentProperty<>(ProductData.class, PURCHASE_KEY, "1.2");
    /**
     * 应用编号。
     */
    private transient String appId;
    /**
     * 模块编号。
     */
    private transient String moduleId;
    /**
     * 产品编号。
     */
    private transient String productId;


    private ProductManager() {}


    /**
     * 从权益管理平台获取产品信息。
     *
     * @param callback 调用器。
     * @param moduleId 模块编号。
     */
    public void fetchProducts(final ProductCallback callback, String... moduleId) {
        // A null varargs array, or any null or empty module id, fails at once before any request
        // is sent.
        if (moduleId != null) {
            for (String module : moduleId) {
                if (module == null || module.equals("")) {
                    callback.onFailure();
                    return;
                }
            }

            String userId = UserManager.getInstance().getUserId();
            if (userId == null) {
                // 无用户编号时使用默认值
                userId = "user";
            }

            // The replies change the cached maps in place. Products already cached for other
            // modules are kept, and an entry with the same product id is overwritten.
            final ProductData productData = getProductData();
            final HashMap<String, HashMap<String, ClientProduct>> products = productData.getProducts();

            // 所有模块都返回后再保存产品信息
            final CountDownLatch latch = new CountDownLatch(moduleId.length);
            // Waits off the calling thread until each module has counted down, then writes the
            // data back and reports success. For example, with two modules the latch starts at 2
            // and the save happens after the second reply. An empty module array gives a latch of
            // 0, which succeeds at once. An interrupt from a failed request becomes onFailure
            // instead.
            final Thread countDownLatchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await();
                        productData.setProducts(products);
                        setProductData(productData);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (InterruptedException e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            });
            countDownLatchThread.start();
            for (final String module : moduleId) {
                new ProductClient().getProducts(userId, module, PaymentManager.getInstance().getChannelId(),
                                                new ProductClient.ProductCallback() {
                    @Override
                    public void onSuccess(List<ClientProduct> productDetails) {
                        // 没有该模块的产品列表时先创建
                        if (products.get(module) == null) {
                            products.put(module, new HashMap<String, ClientProduct>());
                        }
                        for (ClientProduct productDetail : productDetails) {
                            products.get(module).put(productDetail.getProductId(), productDetail);
                        }
                        latch.countDown();
                    }


                    @Override
                    public void onFailure() {
                        // One failure interrupts the waiter, so the merged replies are not written
                        // back through setProductData and onSuccess is not called.
                        countDownLatchThread.interrupt();
                    }
                });
            }

        } else {
            callback.onFailure();
        }
    }


    public String getAppId() {
        return appId;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }


    public String getModuleId() {
        return moduleId;
    }


    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }


    public String getProductId() {
        return productId;
    }


    public void setProductId(String mProductId) {
        productId = mProductId;
    }


    /**
     * 从缓存中获取给定模块的产品集合。
     *
     * @return 产品集合。
     */
    public Map<String, ClientProduct> getProducts() {
        ProductData productData = getProductData();
        // Returns a new empty map, not null, when the current module has no cached entry, so
        // callers can iterate without checking.
        if (productData != null && productData.getProducts() != null && productData.getProducts().containsKey(getModuleId())) {
            return productData.getProducts().get(moduleId);
        } else {
            return new HashMap<>();
        }
    }


    /**
     * 从缓存中获取给定产品编号与模块编号下的产品信息。
     *
     * @param productId 产品编号。
     * @return 产品信息。
     */
    public ClientProduct getProduct(String productId) {
        ProductData productData = getProductData();
        // Both the module entry and the product id must be in the cache, otherwise the result is
        // null.
        if (productData != null && productData.getProducts() != null && productData.getProducts().containsKey(getModuleId())
                    && productData.getProducts().get(getModuleId()).containsKey(productId)) {
            return productData.getProducts().get(moduleId).get(productId);
        } else {
            return null;
        }
    }


    /**
     * 给定产品是否购买。
     *
     * @param pid 给定产品编号。
     * @return true：已购买，false：未购买。
     */
    public boolean isPurchased(String pid) {
        ProductData productData = getProductData();
        if (productData != null && productData.getPurchases() != null && productData.getPurchases().containsKey(getModuleId())) {
            // Only the current module's list is checked, so a product bought under another module
            // reads as not purchased.
            return productData.getPurchases().get(getModuleId()).contains(pid);
        }

        return false;
    }


    /**
     * 查看本地是否有购买信息。
     *
     * @return 已购买的产品列表
     */
    public List<String> getPurchasedProducts() {
        ProductData productData = getProductData();

        if (productData != null && productData.getPurchases() != null && productData.getPurchases().containsKey(getModuleId())) {
            // Returns the cached list itself, so a caller's changes alter the cache. An absent
            // module gives a fresh empty list.
            return productData.getPurchases().get(getModuleId());
        }

        return new ArrayList<>();
    }


    /**
     * 获取当前模块下当前产品组成的列表。
     *
     * @return 产品信息。
     */
    public List<ClientProduct> getCurrentProducts() {
        List<ClientProduct> currentProducts = new ArrayList<>();

        // The result has zero or one element: the current product, when a module is set and that
        // product is in the cache.
        if (moduleId != null && getProduct(productId) != null) {
            currentProducts.add(getProduct(productId));
        }

        return currentProducts;
    }


    /**
     * 从服务器端查询给定模块下已购买的产品。
     *
     * @param callback 调用器。
     * @param moduleId 模块编号。
     */
    public void fetchPurchasedProducts(final PurchaseCallback callback, String... moduleId) {
        // Validation follows fetchProducts but also requires isLoggedIn, and every failure passes
        // a message string to onFailure.
        if (moduleId != null) {
            for (String module : moduleId) {
                if (module == null || module.equals("")) {
                    if (callback != null) {
                        callback.onFailure("模块设置不正确");
                    }
                    return;
                }
            }

            if (!UserManager.getInstance().isLoggedIn()) {
                if (callback != null) {
                    callback.onFailure("用户未登录或账号错误");
                }
                return;
            }

            final ProductData productData = getProductData();
            // Each reply replaces the module's whole list, unlike the product merge, so ids the
            // server no longer returns drop out of the cache.
            final HashMap<String, ArrayList<String>> purchases = productData.getPurchases();

            final CountDownLatch latch = new CountDownLatch(moduleId.length);
            // Same latch scheme as fetchProducts: the save and onSuccess happen only after every
            // module has replied.
            final Thread countDownLatchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await();
                        productData.setPurchases(purchases);
                        setProductData(productData);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (InterruptedException e) {
                        // 失败已在查询回调中通知
                    }
                }
            });
            countDownLatchThread.start();
            for (final String module : moduleId) {
                new ProductClient().getPurchasedProducts(UserManager.getInstance().getUserId(), module, new ProductClient.PurchasedProductsCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> ids) {
                        purchases.put(module, ids);
                        latch.countDown();
                    }


                    @Override
                    public void onFailure(String error) {
                        // A failure is reported only while the waiter is alive and its interrupt
                        // flag is not set. A failure arriving after the save has finished
                        // therefore sends no onFailure.
                        if (countDownLatchThread.isAlive() && !countDownLatchThread.isInterrupted()) {
                            countDownLatchThread.interrupt();
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onFailure("模块设置不正确");
            }
        }
    }

    /**
     * When the property holds nothing, an empty ProductData is created and stored first, then the
     * stored value is returned.
     */
    public synchronized ProductData getProductData() {
        if(productDataProperty.get() == null) {
            productDataProperty.set(new ProductData());
        }
        return productDataProperty.get();
    }

    public synchronized void setProductData(ProductData productData) {
        productDataProperty.set(productData);
    }

    /**
     * Called by UserManager after a confirmed logout, so the next user starts with no cached
     * products or purchases.
     */
    public synchronized void clearProductData() {
        productDataProperty.clear();
    }


    /**
     * 从权益管理平台获取产品信息调用器。
     */
    public interface ProductCallback {

        void onSuccess();


        void onFailure();

    }


    /**
     * 获取是否购买调用器。
     */
    public interface PurchaseCallback {

        /**
         * onSuccess is called from the waiting thread after the save. onFailure carries a message
         * and comes either from validation on the caller's thread or from a failed request.
         */
        void onSuccess();


        void onFailure(String error);
    }

}
