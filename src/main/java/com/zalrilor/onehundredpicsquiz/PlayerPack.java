/*
 * Carries one pack's progress between storage and the game screen. The constructor and the string
 * setters pass every text through text(), so null and empty both become the literal "", while the
 * int and timestamp fields are stored unchanged. The four public fields are read and written
 * directly by the game, and writes made that way skip the normalising that the setters apply.
 */
package com.zalrilor.onehundredpicsquiz;

/**
 * A player's progress in one pack: level (21 = finished) and sub-level (word of the level), and
 * the word in progress with its reveals, fixed letters and rack. The game reads some of the
 * state through the public fields, which back the accessors.
 */
public class PlayerPack {
    private int playerId;
    private int packId;
    private int level;
    /**
     * Public so the game can read it without the getter; getSubLevel and setSubLevel work on this
     * same field.
     */
    public int SubLevel;
    private int lastWordId;
    private String lastRevealed;
    /**
     * The three LastWord strings are public for the same reason; assign them through the setters
     * to keep the empty-text rule.
     */
    public String LastWordLetters;
    public String LastWordChoices;
    public String LastWordAllChoices;
    private long lastPlayTimestamp;

    public PlayerPack(int playerId, int packId, int level, int subLevel, int lastWordId, String lastRevealed,
                      String lastWordLetters, String lastWordChoices, String lastWordAllChoices, long lastPlayTimestamp) {
        this.playerId = playerId;
        this.packId = packId;
        this.level = level;
        this.SubLevel = subLevel;
        this.lastWordId = lastWordId;
        this.lastRevealed = text(lastRevealed);
        this.LastWordLetters = text(lastWordLetters);
        this.LastWordChoices = text(lastWordChoices);
        this.LastWordAllChoices = text(lastWordAllChoices);
        this.lastPlayTimestamp = lastPlayTimestamp;
    }

    /** The game tests for the empty rack with == "", so empty text is always that literal. */
    private static String text(String s) {
        // A string with characters is returned as the same object, and any empty one, for example
        // new String(""), is swapped for the literal, which is what makes the == test hold: null
        // gives "", "" gives "", "ab" stays "ab".
        return s == null || s.isEmpty() ? "" : s;
    }

    public int getPlayerId() { return playerId; }

    public int getPackId() { return packId; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public int getSubLevel() { return SubLevel; }

    public void setSubLevel(int subLevel) { SubLevel = subLevel; }

    public int getLastWordId() { return lastWordId; }

    public void setLastWordId(int lastWordId) { this.lastWordId = lastWordId; }

    public String getLastRevealed() { return lastRevealed; }

    public void setLastRevealed(String lastRevealed) { this.lastRevealed = text(lastRevealed); }

    public String getLastWordLetters() { return LastWordLetters; }

    public void setLastWordLetters(String lastWordLetters) { LastWordLetters = text(lastWordLetters); }

    public String getLastWordChoices() { return LastWordChoices; }

    public void setLastWordChoices(String lastWordChoices) { LastWordChoices = text(lastWordChoices); }

    public String getLastWordAllChoices() { return LastWordAllChoices; }

    public void setLastWordAllChoices(String lastWordAllChoices) { LastWordAllChoices = text(lastWordAllChoices); }

    public long getLastPlayTimestamp() { return lastPlayTimestamp; }

    public void setLastPlayTimestamp(long lastPlayTimestamp) { this.lastPlayTimestamp = lastPlayTimestamp; }

    @Override
    public String toString() {
        // Leaves out playerId and the last play timestamp.
        return "PlayerPack{pack=" + packId + ", level=" + level + ", subLevel=" + SubLevel + ", word=" + lastWordId
                + ", revealed=" + lastRevealed + ", letters=" + LastWordLetters + ", choices=" + LastWordChoices
                + ", allChoices=" + LastWordAllChoices + "}";
    }
}
