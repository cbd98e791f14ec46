/*
 * STAND-IN for Google Play Billing, a billing service that cannot be had here: only the members
 * PlatformHelper calls. Set-up succeeds, a product query answers the SKUs asked for from its
 * catalogue, and a purchase answers unpaid (USER_CANCELED). Only code among the tests switches
 * it to paid; a paid purchase is owned until it is consumed.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) { this.skus = skus; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private List<String> skus = new ArrayList<>();

        public Builder setSkusList(List<String> skuList) {
            skus = new ArrayList<>(skuList);
            return this;
        }

        public Builder setType(String type) { return this; }

        public SkuDetailsParams build() { return new SkuDetailsParams(skus); }
    }
}
