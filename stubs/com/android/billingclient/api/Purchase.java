/*
 * STAND-IN for Google Play Billing, a billing service that cannot be had here: only the members
 * PlatformHelper calls. Set-up succeeds, a product query answers the SKUs asked for from its
 * catalogue, and a purchase answers unpaid (USER_CANCELED). Only code among the tests switches
 * it to paid; a paid purchase is owned until it is consumed.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku, orderId, purchaseToken;

    Purchase(String sku, String orderId, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public List<String> getProducts() { return getSkus(); }

    public String getOrderId() { return orderId; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getDeveloperPayload() { return ""; }
}
