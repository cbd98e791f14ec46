/*
 * Immutable description of a quiz pack. A null nav title is stored as "", so getNavTitle never
 * returns null, while the title is kept as given.
 */
package com.zalrilor.onehundredpicsquiz;

public class QuizPack {
    private final int id;
    private final String title;
    private final String navTitle;

    public QuizPack(int id, String title, String navTitle) {
        this.id = id;
        this.title = title;
        this.navTitle = navTitle == null ? "" : navTitle;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getNavTitle() { return navTitle; }
}
