package com.zalrilor.onehundredpicsquiz;

/**
 * Gives each Arabic letter of a word its joined (presentation) form, so the word reads as it is
 * written. One character out for each character in, so indices stay aligned.
 */
public class ArabicReshaper {
    /** Letter, then its isolated form; final = +1, initial = +2, medial = +3 for dual-joining letters. */
    private static final char[][] FORMS = {
            {'\u0627', '\uFE8D'}, {'\u0628', '\uFE8F'}, {'\u062A', '\uFE95'}, {'\u062B', '\uFE99'},
            {'\u062C', '\uFE9D'}, {'\u062D', '\uFEA1'}, {'\u062E', '\uFEA5'}, {'\u062F', '\uFEA9'},
            {'\u0630', '\uFEAB'}, {'\u0631', '\uFEAD'}, {'\u0632', '\uFEAF'}, {'\u0633', '\uFEB1'},
            {'\u0634', '\uFEB5'}, {'\u0635', '\uFEB9'}, {'\u0636', '\uFEBD'}, {'\u0637', '\uFEC1'},
            {'\u0638', '\uFEC5'}, {'\u0639', '\uFEC9'}, {'\u063A', '\uFECD'}, {'\u0641', '\uFED1'},
            {'\u0642', '\uFED5'}, {'\u0643', '\uFED9'}, {'\u0644', '\uFEDD'}, {'\u0645', '\uFEE1'},
            {'\u0646', '\uFEE5'}, {'\u0647', '\uFEE9'}, {'\u0648', '\uFEED'}, {'\u064A', '\uFEF1'},
            {'\u0629', '\uFE93'}, {'\u0649', '\uFEEF'}, {'\u0623', '\uFE83'}, {'\u0625', '\uFE87'},
            {'\u0622', '\uFE81'}, {'\u0624', '\uFE85'}, {'\u0626', '\uFE89'},
    };
    /** Letters that join only to the letter before them. */
    private static final String RIGHT_JOINING = "\u0627\u062F\u0630\u0631\u0632\u0648\u0629\u0649\u0623\u0625\u0622\u0624";

    private final String word;

    public ArabicReshaper(String word) {
        this.word = word;
    }

    public String getReshapedWord() {
        StringBuilder out = new StringBuilder(word.length());
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            char isolated = isolated(c);
            if (isolated == 0) {
                out.append(c);
                continue;
            }
            boolean joinsBefore = i > 0 && isolated(word.charAt(i - 1)) != 0 && RIGHT_JOINING.indexOf(word.charAt(i - 1)) < 0;
            boolean joinsAfter = i < word.length() - 1 && isolated(word.charAt(i + 1)) != 0 && RIGHT_JOINING.indexOf(c) < 0;
            int form = joinsBefore && joinsAfter ? 3 : joinsBefore ? 1 : joinsAfter ? 2 : 0;
            out.append((char) (isolated + form));
        }
        return out.toString();
    }

    private static char isolated(char c) {
        for (char[] f : FORMS) if (f[0] == c) return f[1];
        return 0;
    }
}
