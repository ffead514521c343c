package com.obmebex.ws.auth.data.v2;

/**
 * A product of a module as the payment server lists it (JSON field names as here). Prices and the
 * discount are amounts in yuan.
 */
public class ClientProduct {

    private String productId;
    private String productName;
    private String productContent;
    private String note;
    private String productPrice;
    private String productOriginPrice;
    private String discount;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductContent() {
        return productContent;
    }

    public String getNote() {
        return note;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginPrice() {
        return productOriginPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean hasDiscount() {
        return discount != null && discount.length() > 0 && !discount.equals("0");
    }
}
