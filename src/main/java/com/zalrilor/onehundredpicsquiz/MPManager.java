package com.zalrilor.onehundredpicsquiz;

import com.zalrilor.onehundredpicsquiz.server.GameServer;

/**
 * Multiplayer: the count of the player's notifications (games waiting for a move).
 */
public class MPManager {
    private static MPManager instance;
    public int mpNotificationsCount;

    public static synchronized MPManager getInstance() {
        if (instance == null) {
            instance = new MPManager();
            instance.mpNotificationsCount = GameServer.get().multiplayerNotifications(BackendHandler.getInstance().getUserId());
        }
        return instance;
    }
}
