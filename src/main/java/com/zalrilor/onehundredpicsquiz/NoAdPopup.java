/*
 * Shows the offer to remove ads with a buy button and a close button, then waits for the store's
 * purchase result. The buy button only starts the purchase, and the result comes back through the
 * listener registered in onResume. A successful "noads" purchase writes showads=false to the
 * default shared preferences and closes the popup.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * The offer to remove ads: buying "noads" turns the ads off.
 */
public class NoAdPopup extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = Screens.column(this);
        Screens.text(column, getString(R.string.noads), 20);
        Screens.button(column, getString(R.string.buy), v -> PlatformHelper.getInstance().purchaseIAP(this, "noads"));
        Screens.button(column, getString(R.string.close), v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so this screen's listener is in place when the purchase flow
        // returns here.
        PlatformHelper.getInstance().setIAPListener(new PlatformHelper.IAPListener() {
            @Override
            public void onIAPProductDataRequest(String status, Map<String, IAPProduct> products) {
            }

            @Override
            public void onIAPProductPurchase(String status, String sku, String token, String payload, String orderId) {
                // Failed statuses and other SKUs are ignored, and the popup stays open.
                if ("SUCCESSFUL".equals(status) && "noads".equals(sku)) {
                    PreferenceManager.getDefaultSharedPreferences(NoAdPopup.this).edit().putBoolean("showads", false).apply();
                    finish();
                }
            }
        });
    }
}
