/*
 * STAND-IN for Google Play Billing, a billing service that cannot be had here: only the members
 * PlatformHelper calls. Set-up succeeds, a product query answers the SKUs asked for from its
 * catalogue, and a purchase answers unpaid (USER_CANCELED). Only code among the tests switches
 * it to paid; a paid purchase is owned until it is consumed.
 */
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {
    private final String sku, title;
    private final long priceMicros;

    SkuDetails(String sku, String title, long priceMicros) {
        this.sku = sku;
        this.title = title;
        this.priceMicros = priceMicros;
    }

    public String getSku() { return sku; }

    public String getTitle() { return title; }

    public String getDescription() { return title; }

    public String getPrice() { return String.format(Locale.UK, "£%.2f", priceMicros / 1000000.0); }

    public String getPriceCurrencyCode() { return "GBP"; }

    public long getPriceAmountMicros() { return priceMicros; }
}
