/*
 * STAND-IN for the ironSource SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor and the game banners call. After init a rewarded video is available; loads and
 * shows report on the main looper (opened, started, ended, rewarded, closed); a banner loads
 * and reports it.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adUnit, adNetwork, precision;
    private final Double revenue;

    public AdInfo(String adUnit, String adNetwork, Double revenue, String precision) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
        this.precision = precision;
    }

    public Double getRevenue() { return revenue; }

    public String getAdUnit() { return adUnit; }

    public String getAdNetwork() { return adNetwork; }

    public String getPrecision() { return precision; }
}
