package com.google.android.gms.games;

import java.util.Map;
import java.util.Set;

/** What the Play Games stand-in was sent, for the tests. */
public class PlayGamesRecord {
    public static Map<String, Long> scores() { return LeaderboardsClient.scores; }

    public static Set<String> unlocked() { return AchievementsClient.unlocked; }
}
