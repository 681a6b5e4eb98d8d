package com.dortavex.TrafficControl;

/**
 * The high-score table of a MainCanvas, best first, kept in the Preferences record store under one
 * key: a line per entry, the score, a space, then the name.
 */
public final class ScoreStore {

    public static final int SIZE = 5;
    private static final String KEY = "scores";
    private MainCanvas canvas;

    public ScoreStore(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Fills the canvas's table from the store.
     */
    public void load() {
        String table = Preferences.load(KEY);
        int start = 0;
        // Expects only text written by save. More than SIZE lines, or a line with no space or no
        // final newline, throws here.
        for (int i = 0; start < table.length(); i++) {
            int end = table.indexOf('\n', start);
            int space = table.indexOf(' ', start);
            canvas.highScores[i] = Integer.parseInt(table.substring(start, space));
            // The name is everything after the first space, so a name may contain spaces but no
            // newline.
            canvas.highNames[i] = table.substring(space + 1, end);
            start = end + 1;
        }
    }

    /**
     * Puts the score in its place among the best SIZE, after those equal to it, and stores the
     * table. The name is kept; playerName is the form's copy of it and is not.
     */
    public void save(int score, String name, String playerName) {
        int[] scores = canvas.highScores;
        String[] names = canvas.highNames;
        int at = 0;
        // Passes entries equal to the score, so an older equal score stays ahead. A null name
        // marks the first free slot.
        while (at < SIZE && names[at] != null && scores[at] >= score) {
            at++;
        }
        // Lower than all SIZE kept scores: nothing changes and nothing is stored.
        if (at == SIZE) {
            return;
        }
        // Shifts entries down from the end; when the table is full, the last entry drops out.
        for (int i = SIZE - 1; i > at; i--) {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        scores[at] = score;
        names[at] = name;
        StringBuffer table = new StringBuffer();
        for (int i = 0; i < SIZE && names[i] != null; i++) {
            // For example, 90 "No Name" then 70 "Ann" gives "90 No Name\n70 Ann\n".
            table.append(scores[i]).append(' ').append(names[i]).append('\n');
        }
        Preferences.save(KEY, table.toString());
    }
}
