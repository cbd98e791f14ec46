/*
 * STAND-IN for Play Games services (play-services-games, which no registry here serves): only the
 * members PlatformHelper calls. The leaderboard and achievement clients record what they are
 * sent and hand back the intents of their screens.
 */
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    /** The achievements unlocked. */
    static final Set<String> unlocked = new LinkedHashSet<>();

    public void unlock(String achievementId) {
        unlocked.add(achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
