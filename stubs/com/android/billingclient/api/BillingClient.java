/*
 * STAND-IN for Google Play Billing, a billing service that cannot be had here: only the members
 * PlatformHelper calls. Set-up succeeds, a product query answers the SKUs asked for from its
 * catalogue, and a purchase answers unpaid (USER_CANCELED). Only code among the tests switches
 * it to paid; a paid purchase is owned until it is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The store's catalogue: product, title and price in micros (GBP). */
    private static final Object[][] CATALOGUE = {
            {"150coins", "150 Coins", 990000L}, {"350coins", "350 Coins", 1990000L}, {"750coins", "750 Coins", 3990000L},
            {"2000coins", "2000 Coins", 7990000L}, {"10000coins", "10000 Coins", 19990000L}, {"skipword", "Skip Word", 490000L},
            {"fistcoins", "Fist of Coins", 990000L}, {"bagcoins", "Bag of Coins", 1990000L}, {"bucketcoins", "Bucket of Coins", 3990000L},
            {"barrelcoins", "Barrel of Coins", 7990000L}, {"boxcoins", "Box of Coins", 12990000L}, {"chestcoins", "Chest of Coins", 19990000L},
            {"goldpackt5", "Gold Pack", 2990000L}, {"dailybundlet1", "Daily Bundle", 990000L}, {"noads", "No Ads", 2990000L},
            {"coinsbundle_1", "Coins Bundle 1", 990000L}, {"coinsbundle_2", "Coins Bundle 2", 1990000L}, {"coinsbundle_3", "Coins Bundle 3", 3990000L},
            {"coinsbundle_4", "Coins Bundle 4", 7990000L}, {"coinsbundle_5", "Coins Bundle 5", 12990000L}, {"coinsbundle_6", "Coins Bundle 6", 19990000L},
    };

    /** Purchases are unpaid unless a test sets this. */
    static boolean purchasesPaid;
    /** Owned purchases (paid, not consumed), by product. */
    static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            for (Object[] product : CATALOGUE) {
                if (product[0].equals(sku)) details.add(new SkuDetails(sku, (String) product[1], (Long) product[2]));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        main.post(() -> {
            if (!purchasesPaid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else if (owned.containsKey(sku)) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else {
                Purchase purchase = new Purchase(sku, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
                owned.put(sku, purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned.values());
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        owned.values().removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }
}
