/*
 * Builds the coin shop screen, asks the store for product data on every resume, and turns each
 * successful product reply into one button per coin SKU, sorted by coin count. A successful
 * purchase of a coin SKU adds the parsed count to the stored player's coins, consumes the purchase
 * and refreshes the balance line. The title and the balance are the first two children of the
 * column, and showProducts relies on that when it clears the old buttons.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The coin shop: the coin products the store reports, with their prices. A bought product adds
 * the coins its SKU names ("350coins") to the player and is consumed.
 */
public class PurchasePopupV2 extends Activity {
    /**
     * Must match the whole SKU: "350coins" gives group 1 = "350", while "coins" or "350coins_x" do
     * not match.
     */
    private static final Pattern COINS = Pattern.compile("(\\d+)coins");
    private LinearLayout column;
    private TextView coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        column = Screens.column(this);
        Screens.text(column, getString(R.string.getcoins), 24);
        // Child 1 of the column, refreshed by showCoins after each credited purchase.
        coins = Screens.text(column, "", 18);
        showCoins();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.getInstance().setIAPListener(new PlatformHelper.IAPListener() {
            @Override
            public void onIAPProductDataRequest(String status, Map<String, IAPProduct> products) {
                if ("SUCCESSFUL".equals(status)) showProducts(products);
            }

            @Override
            public void onIAPProductPurchase(String status, String sku, String token, String payload, String orderId) {
                Matcher matcher = sku == null ? null : COINS.matcher(sku);
                if ("SUCCESSFUL".equals(status) && matcher.matches()) {
                    DatabaseHandler db = DatabaseHandler.getInstance(PurchasePopupV2.this);
                    Player player = db.getPlayer();
                    // Reads the balance fresh from the database and writes back the balance plus
                    // the SKU's count, for example 120 + 350 = 470.
                    db.updatePlayerCoins(player.getId(), player.getCoins() + Integer.parseInt(matcher.group(1)));
                    // Consumed after the coins are stored, so the same SKU can be bought again.
                    PlatformHelper.getInstance().consumeIAP(token, payload);
                    showCoins();
                }
            }
        });
        PlatformHelper.getInstance().getIAPProductData();
    }

    private void showCoins() {
        coins.setText(getString(R.string.yourcoins, DatabaseHandler.getInstance(this).getPlayer().getCoins()));
    }

    private void showProducts(Map<String, IAPProduct> products) {
        // Keeps the title and balance at indexes 0 and 1 and drops the buttons of an earlier
        // reply, so a second product reply does not double them.
        column.removeViews(2, column.getChildCount() - 2);
        // Keyed by coin count, so products are listed from fewest coins up; two SKUs that parse to
        // the same count, such as "050coins" and "50coins", leave only one.
        Map<Integer, IAPProduct> coinProducts = new TreeMap<>();
        for (IAPProduct product : products.values()) {
            Matcher matcher = COINS.matcher(product.getSku());
            if (matcher.matches()) coinProducts.put(Integer.parseInt(matcher.group(1)), product);
        }
        for (IAPProduct product : coinProducts.values()) {
            Screens.button(column, product.getTitle() + " " + product.getPrice(),
                    v -> PlatformHelper.getInstance().purchaseIAP(this, product.getSku()));
        }
        // The close button is added only here, after a successful product reply.
        Screens.button(column, getString(R.string.close), v -> finish());
    }
}
