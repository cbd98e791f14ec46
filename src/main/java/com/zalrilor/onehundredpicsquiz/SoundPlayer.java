/*
 * Plays each game sound as a short tone through one shared ToneGenerator, created on first use on
 * the music stream at volume 60. Every public method only picks a tone type and a length in
 * milliseconds and passes them to tone().
 */
package com.zalrilor.onehundredpicsquiz;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The game's sound effects, each a short plain tone.
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private ToneGenerator tones;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) instance = new SoundPlayer();
        return instance;
    }

    private void tone(int tone, int durationMs) {
        try {
            // Assigned only after the constructor succeeds, so a failed creation leaves it null
            // and the next sound tries again.
            if (tones == null) tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
            tones.startTone(tone, durationMs);
        } catch (RuntimeException e) {
            Crashlytics.log(android.util.Log.DEBUG, "SoundPlayer", "No tone: " + e.getMessage());
        }
    }

    public void playTap() { tone(ToneGenerator.TONE_PROP_BEEP, 40); }

    public void playBackToPackList() { tone(ToneGenerator.TONE_PROP_NACK, 120); }

    /** Each coin of a win is one step higher. */
    public void playCoinWon(int index) { tone(ToneGenerator.TONE_DTMF_1 + Math.min(index, 9), 60); }

    public void playHintAppear() { tone(ToneGenerator.TONE_PROP_ACK, 120); }

    public void playLetterReturn() { tone(ToneGenerator.TONE_DTMF_0, 50); }

    public void playLetterSelected() { tone(ToneGenerator.TONE_DTMF_5, 50); }

    public void playRevealPuzzlePart() { tone(ToneGenerator.TONE_DTMF_9, 80); }

    public void playTransitionGameToMenu() { tone(ToneGenerator.TONE_DTMF_B, 100); }

    public void playTransitionMenuToGame() { tone(ToneGenerator.TONE_DTMF_A, 100); }

    public void playWordCorrect() { tone(ToneGenerator.TONE_PROP_BEEP2, 200); }

    public void playWordWrong() { tone(ToneGenerator.TONE_SUP_ERROR, 200); }
}
