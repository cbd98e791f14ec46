/*
 * Immutable holder for one question: the word's id, the word text and the image file name, all
 * kept exactly as passed, nulls included.
 */
package com.zalrilor.onehundredpicsquiz;

public class QuizPackQuestion {
    private final int wordId;
    private final String word;
    private final String imageFile;

    public QuizPackQuestion(int wordId, String word, String imageFile) {
        this.wordId = wordId;
        this.word = word;
        this.imageFile = imageFile;
    }

    public int getWordId() { return wordId; }

    public String getWord() { return word; }

    public String getImageFile() { return imageFile; }
}
