/*
 * Holds the local player's counters in memory. The id and the pack tokens are fixed at
 * construction, while coins, prepaid hints and pack slots change through setters; this class does
 * not save any change itself.
 */
package com.zalrilor.onehundredpicsquiz;

/**
 * The local player: coins, pack tokens (skips), prepaid letter hints and pack slots.
 */
public class Player {
    private int id;
    private int coins;
    private int packTokens;
    private int addFirstHints;
    private int packSlots;

    /**
     * Values are stored as given, with no range checks, so a negative count passes through.
     */
    public Player(int id, int coins, int packTokens, int addFirstHints, int packSlots) {
        this.id = id;
        this.coins = coins;
        this.packTokens = packTokens;
        this.addFirstHints = addFirstHints;
        this.packSlots = packSlots;
    }

    public int getId() { return id; }

    public int getCoins() { return coins; }

    public void setCoins(int coins) { this.coins = coins; }

    public int getPackTokens() { return packTokens; }

    public int getAddFirstHints() { return addFirstHints; }

    public void setAddFirstHints(int addFirstHints) { this.addFirstHints = addFirstHints; }

    public int getPackSlots() { return packSlots; }

    public void setPackSlots(int packSlots) { this.packSlots = packSlots; }
}
