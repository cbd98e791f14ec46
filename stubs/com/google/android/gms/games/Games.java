/*
 * STAND-IN for Play Games services (play-services-games, which no registry here serves): only the
 * members PlatformHelper calls. The leaderboard and achievement clients record what they are
 * sent and hand back the intents of their screens.
 */
package com.google.android.gms.games;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }
}
