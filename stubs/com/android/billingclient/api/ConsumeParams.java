/*
 * STAND-IN for Google Play Billing, a billing service that cannot be had here: only the members
 * PlatformHelper calls. Set-up succeeds, a product query answers the SKUs asked for from its
 * catalogue, and a purchase answers unpaid (USER_CANCELED). Only code among the tests switches
 * it to paid; a paid purchase is owned until it is consumed.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) { this.purchaseToken = purchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String token) {
            purchaseToken = token;
            return this;
        }

        public ConsumeParams build() { return new ConsumeParams(purchaseToken); }
    }
}
