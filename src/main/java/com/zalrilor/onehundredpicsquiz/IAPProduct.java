package com.zalrilor.onehundredpicsquiz;

/**
 * A product of the store as the store describes it.
 */
public class IAPProduct {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final IAPProductType type;

    public IAPProduct(String sku, String title, String description, String price, IAPProductType type) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.type = type;
    }

    public String getSku() { return sku; }

    public String getTitle() { return title; }

    public String getPrice() { return price; }
}
