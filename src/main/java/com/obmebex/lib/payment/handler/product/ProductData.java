/*
 * Persisted holder for the cached product catalogue and the purchased-id lists, both keyed by
 * module id. ProductManager reads and writes it as one object.
 */
package com.obmebex.lib.payment.handler.product;

import com.obmebex.ws.auth.data.v2.ClientProduct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品信息集合类。
 */
public class ProductData {

    /**
     * 商品集合，按模块编号索引。
     */
    private HashMap<String, HashMap<String, ClientProduct>> products = new HashMap<>();
    /**
     * 商品购买集合
     */
    private HashMap<String, ArrayList<String>> purchases = new HashMap<>();


    public HashMap<String, HashMap<String, ClientProduct>> getProducts() {
        return products;
    }


    /**
     * A null argument is ignored and the previous map is kept, so these setters never replace a
     * map with null.
     */
    public void setProducts(HashMap<String, HashMap<String, ClientProduct>> products) {
        if (products != null) {
            this.products = products;
        }
    }


    public HashMap<String, ArrayList<String>> getPurchases() {
        return purchases;
    }


    public void setPurchases(HashMap<String, ArrayList<String>> purchases) {
        if (purchases != null) {
            this.purchases = purchases;
        }
    }


    /**
     * 检查本地是否有购买信息
     *
     * @return true：本地有购买信息，false：本地无购买信息。
     */
    public boolean hasPurchases() {
        // Returns true as soon as any module has a non-empty list. Null module lists are skipped,
        // and an empty map gives false.
        if (purchases != null) {
            for (ArrayList<String> modulePurchasedProducts : purchases.values()) {
                if (modulePurchasedProducts != null && modulePurchasedProducts.size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

}
