/*
 * STAND-IN for Play Games services (play-services-games, which no registry here serves): only the
 * members PlatformHelper calls. The leaderboard and achievement clients record what they are
 * sent and hand back the intents of their screens.
 */
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    /** The best score submitted to each leaderboard. */
    static final Map<String, Long> scores = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId));
    }
}
