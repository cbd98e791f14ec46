package com.zalrilor.onehundredpicsquiz;

import org.json.JSONObject;

/**
 * When the game shows ads: on entering a game (loadGameAd) and after each word of a level
 * (pic1..pic5), 0 none, 1 interstitial, 2 rewarded; and the least time between two ads.
 */
public class GameAdConfig {
    private final JSONObject config;

    GameAdConfig(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }

    public int getLoadGameAd() { return config.optInt("loadGameAd", 0); }

    public int getPic1() { return config.optInt("pic1", 0); }

    public int getPic2() { return config.optInt("pic2", 0); }

    public int getPic3() { return config.optInt("pic3", 0); }

    public int getPic4() { return config.optInt("pic4", 0); }

    public int getPic5() { return config.optInt("pic5", 0); }

    public int getMinAdIntervalSeconds() { return config.optInt("minAdIntervalSeconds", 0); }
}
