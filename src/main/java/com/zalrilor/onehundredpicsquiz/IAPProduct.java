package com.zalrilor.onehundredpicsquiz;

/**
 * A product of the store: its SKU, title and formatted price.
 */
public class IAPProduct {
    private final String sku;
    private final String title;
    private final String price;

    public IAPProduct(String sku, String title, String description, String price, IAPProductType type) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() { return sku; }

    public String getTitle() { return title; }

    public String getPrice() { return price; }
}
