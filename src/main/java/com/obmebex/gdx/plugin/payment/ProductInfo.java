package com.obmebex.gdx.plugin.payment;

/**
 * A product as the store shows it; the prices come formatted for display.
 */
public class ProductInfo {

    private String id;
    /** The product's note carries its promotion id. */
    private String note;
    private String price;
    private String originalPrice;

    public ProductInfo(String id, String name, String content, String note, String price, String originalPrice) {
        // The name and content are not shown by the game.
        this.id = id;
        this.note = note;
        this.price = price;
        this.originalPrice = originalPrice;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /** True when an original price other than the price is known. */
    public boolean hasOriginalPrice() {
        return originalPrice != null && !originalPrice.equals(price);
    }

    public String getPromotionId() {
        return note;
    }
}
