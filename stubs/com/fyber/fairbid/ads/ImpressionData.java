/*
 * STAND-IN for Fyber FairBid, an ad service that cannot be had here: only the members the
 * Cordova plug-in calls. A request starts and becomes available on the main looper; a show
 * reports shown (with impression data), completion (rewarded), then hidden, and requests the
 * next ad, as FairBid does after each impression by default.
 */
package com.fyber.fairbid.ads;

/** What a shown ad earned: a fixed figure for its ad format, marked as predicted. */
public class ImpressionData {
    public enum PriceAccuracy {
        UNDISCLOSED(0), PREDICTED(1), PROGRAMMATIC(2);

        private final int code;

        PriceAccuracy(int code) { this.code = code; }

        public int getInternalCode() { return code; }
    }

    private final String placementId;
    private final double netPayout;

    ImpressionData(String placementId, double netPayout) {
        this.placementId = placementId;
        this.netPayout = netPayout;
    }

    public String getDemandSource() { return "FairBid"; }

    public String getNetworkInstanceId() { return placementId; }

    public double getNetPayout() { return netPayout; }

    public String getCurrency() { return "USD"; }

    public String getAdvertiserDomain() { return null; }

    public String getCampaignId() { return null; }

    public String getCreativeId() { return null; }

    public String getImpressionId() { return placementId + "-" + System.nanoTime(); }

    public String getRenderingSdk() { return "FairBid"; }

    public String getRenderingSdkVersion() { return "stand-in"; }

    public PriceAccuracy getPriceAccuracy() { return PriceAccuracy.PREDICTED; }
}
