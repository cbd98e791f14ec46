/*
 * STAND-IN for Google Play Billing, a billing service that cannot be had here: only the members
 * PlatformHelper calls. Set-up succeeds, a product query answers the SKUs asked for from its
 * catalogue, and a purchase answers unpaid (USER_CANCELED). Only code among the tests switches
 * it to paid; a paid purchase is owned until it is consumed.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
