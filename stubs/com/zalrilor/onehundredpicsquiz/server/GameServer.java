/*
 * STAND-IN for the game's own server (promotion codes, purchase validation, weekly scores,
 * multiplayer), which cannot be had here. What only the server decides: it refuses every
 * promotion code and every purchase validation, keeps the weekly scores it is sent, and holds no
 * multiplayer notifications.
 */
package com.zalrilor.onehundredpicsquiz.server;

import java.util.HashMap;
import java.util.Map;

public class GameServer {
    private static final GameServer instance = new GameServer();
    private final Map<String, Integer> weeklyScores = new HashMap<>();

    public static GameServer get() {
        return instance;
    }

    /** The reward of a promotion code, or null when the server does not accept it. */
    public String redeemPromoCode(String userId, String code) {
        return null;
    }

    /** Whether the server accepts the purchase as genuine. */
    public boolean validatePurchase(String userId, String purchaseJson) {
        return false;
    }

    public synchronized void submitWeeklyScore(String userId, long week, int score) {
        weeklyScores.put(userId + "/" + week, score);
    }

    public synchronized int weeklyScore(String userId, long week) {
        return weeklyScores.getOrDefault(userId + "/" + week, 0);
    }

    public int multiplayerNotifications(String userId) {
        return 0;
    }
}
