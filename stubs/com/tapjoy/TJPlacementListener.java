/*
 * STAND-IN for the Tapjoy SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Connecting succeeds; a placement request succeeds, its content becomes
 * ready, and a show reports shown then dismissed, all on the main looper.
 */
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);
    void onRequestFailure(TJPlacement placement, TJError error);
    void onContentReady(TJPlacement placement);
    void onContentShow(TJPlacement placement);
    void onContentDismiss(TJPlacement placement);
    void onClick(TJPlacement placement);
    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);
}
