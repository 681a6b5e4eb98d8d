/*
 * Keeps the help text wrapped into lines only when needed. setPosition and setStyle drop the
 * wrapped lines, and the next paint reads res/help.txt and wraps it again for the current width
 * and font. firstLine is the top visible line, and moveUp and moveDown shift it by one within the
 * wrapped range. Nothing scrolls until the first paint has wrapped the text.
 */
package com.dortavex.TrafficControl;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The help text (res/help.txt) in a box: wrapped to the box's width and scrolled a line at a time,
 * never past either end.
 */
public final class Road {

    private int width, height, offsetX, offsetY;
    private RoadStyle style = RoadStyle.DEFAULT;
    /**
     * Null until paint wraps the text, and null again after a size or style change.
     */
    private Vector lines;
    /**
     * Index in lines of the line drawn at the top of the box.
     */
    private int firstLine = 0;

    /**
     * Sets the box's size.
     */
    public void setPosition(int width, int height) {
        this.width = width;
        this.height = height;
        lines = null;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setStyle(RoadStyle style) {
        this.style = style;
        lines = null;
    }

    /**
     * Shows the next line at the bottom.
     */
    public void moveUp() {
        // Stops once the last line is visible: a 40-pixel box with a 10-pixel font shows 4 lines,
        // so with 12 lines firstLine stops at 8.
        if (lines != null && firstLine + visibleLines() < lines.size()) {
            firstLine++;
        }
    }

    /**
     * Shows the previous line at the top.
     */
    public void moveDown() {
        if (firstLine > 0) {
            firstLine--;
        }
    }

    private int visibleLines() {
        // Integer division counts only whole lines, so a partial line at the bottom is never
        // drawn.
        return height / style.font.getHeight();
    }

    public void paint(Graphics g) {
        if (lines == null) {
            wrap(readText());
        }
        // Clipping to the box cuts a word wider than the box at its right edge.
        g.setClip(offsetX, offsetY, width, height);
        g.setFont(style.font);
        g.setColor(style.color);
        for (int i = firstLine; i < lines.size() && i < firstLine + visibleLines(); i++) {
            g.drawString((String) lines.elementAt(i), offsetX, offsetY + (i - firstLine) * style.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    private String readText() {
        try {
            InputStream in = getClass().getResourceAsStream("/res/help.txt");
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            in.close();
            // The buffer is sized from available() before reading, and its bytes are decoded as
            // UTF-8.
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable file leaves the box with one empty line.
            return "";
        }
    }

    /**
     * Breaks each paragraph into lines no wider than the box, at spaces.
     */
    private void wrap(String text) {
        lines = new Vector();
        int start = 0;
        // Using <= means empty text, or text ending in a newline, gets one empty last line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int word = start;
            while (word < end) {
                int space = text.indexOf(' ', word);
                // A space after this paragraph's newline belongs to a later paragraph, so the word
                // ends at the newline.
                if (space < 0 || space > end) {
                    space = end;
                }
                String next = line.length() == 0 ? text.substring(word, space) : line + " " + text.substring(word, space);
                // The first word of a line is always taken, so a word wider than the box gets a
                // line to itself. If "one two" is too wide, "one" is stored and "two" starts the
                // next line.
                if (line.length() > 0 && style.font.stringWidth(next) > width) {
                    lines.addElement(line);
                    next = text.substring(word, space);
                }
                line = next;
                word = space + 1;
            }
            // Stores the paragraph's last line, which is empty for a blank paragraph, so blank
            // lines in the text are kept.
            lines.addElement(line);
            start = end + 1;
        }
    }
}
