package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: purchases paid, and nothing owned yet. */
public class PaidBilling {
    public static void set(boolean paid) {
        BillingClient.purchasesPaid = paid;
        BillingClient.owned.clear();
    }
}
