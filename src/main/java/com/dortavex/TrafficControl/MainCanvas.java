/*
 * Draws the main menu over the shared splash, and two text screens, High Scores and About, over a
 * scaled panel; the screen field picks which one. Keys move a wrapping selection and fire choose.
 * choose either starts the game canvas, shows GameCanvas in its help state, switches screen, or
 * stops the MIDlet. Taps go through the same key handling. The constructor publishes itself as
 * instance, loads the panel, sets useImages, and fills the score arrays through ScoreStore.
 */
package com.dortavex.TrafficControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppInfo;
import unnamed.GameCanvas;

/**
 * The main menu (Play, Help, High Scores, About, Exit) and its High Scores and About screens.
 */
public final class MainCanvas extends Canvas {

    public static MainCanvas instance;
    /**
     * Drawn behind the text screens here and behind GameCanvas's help.
     */
    public static Image panelImage;
    /**
     * True when the panel loaded; GameCanvas then draws its buttons as images, else as text.
     */
    public static boolean useImages = false;
    /**
     * Parallel with highNames; the first null name ends the table, and both paint and
     * ScoreStore.save rely on that.
     */
    public int[] highScores = new int[ScoreStore.SIZE]; // best first
    public String[] highNames = new String[ScoreStore.SIZE];

    private static final int SCREEN_MENU = 0, SCREEN_HIGH_SCORES = 1, SCREEN_ABOUT = 2;
    private static final String[] ENTRIES = {"Play", "Help", "High Scores", "About", "Exit"};
    private int screen = SCREEN_MENU;
    private int selected = 0;
    private int screenWidth, screenHeight;
    private Image splashImage;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public MainCanvas() {
        instance = this;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        splashImage = LoadingCanvas.splash(screenWidth, screenHeight);
        try {
            panelImage = Image.createImage("/res/menu/panel.png");
            // The panel is scaled to 90 percent of the width by 70 percent of the height;
            // useImages turns true only if both loading and scaling succeed.
            panelImage = TrafficCar.scaleImage(panelImage, TrafficCar.percentOf(screenWidth, 90), TrafficCar.percentOf(screenHeight, 70));
            useImages = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ScoreStore(this).load();
    }

    private int entryY(int index) {
        // Rows start a third of the way down and sit 1.5 font heights apart: with a 320-pixel
        // screen and a 16-pixel font, entry 2 is at 106 + 2 × 24 = 154. pointerPressed hit-tests
        // the same rows.
        return screenHeight / 3 + index * (font.getHeight() * 3 / 2);
    }

    protected void paint(Graphics g) {
        // Marks this canvas as the one in front for GameCanvas.handleAction.
        TrafficControlMidlet.frontCanvas = 1;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (splashImage != null) {
            g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(font);
        if (screen == SCREEN_MENU) {
            for (int i = 0; i < ENTRIES.length; i++) {
                if (i == selected) {
                    g.setColor(0x00FF33);
                    // The highlight has the same height as the row that pointerPressed treats as a
                    // hit.
                    g.fillRect(0, entryY(i), screenWidth, font.getHeight());
                }
                g.setColor(0x000000);
                g.drawString(ENTRIES[i], screenWidth / 2, entryY(i), Graphics.TOP | Graphics.HCENTER);
            }
            // The menu screen draws no panel and no Back label.
            return;
        }
        if (panelImage != null) {
            g.drawImage(panelImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        g.setColor(0x000000);
        int y = screenHeight / 4;
        if (screen == SCREEN_HIGH_SCORES) {
            g.drawString("High Scores", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            // Stops at the first empty slot, so a table with fewer than SIZE entries draws only
            // the filled rows.
            for (int i = 0; i < ScoreStore.SIZE && highNames[i] != null; i++) {
                y += font.getHeight();
                g.drawString((i + 1) + ". " + highNames[i] + "  " + highScores[i], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            // Concatenating with "" turns a null property into the text null instead of passing
            // null to drawString.
            g.drawString("" + AppInfo.appName, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.drawString("" + AppInfo.version, screenWidth / 2, y + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
            g.drawString("" + AppInfo.vendor, screenWidth / 2, y + 2 * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        // Anchored to the bottom-right corner, the area that pointerPressed treats as Back.
        g.drawString("Back", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void choose() {
        switch (selected) {
            case 0:
                TrafficControlMidlet.midlet.callGameCanvas();
                break;
            case 1:
                // The state is set before the canvas is shown, so its first paint already draws
                // help.
                GameCanvas.instance.state = GameCanvas.STATE_HELP;
                TrafficControlMidlet.display.setCurrent(GameCanvas.instance);
                break;
            case 2:
                screen = SCREEN_HIGH_SCORES;
                break;
            case 3:
                screen = SCREEN_ABOUT;
                break;
            default:
                // Index 4, Exit, and any other value stop the MIDlet.
                TrafficControlMidlet.midlet.midpStop();
        }
    }

    protected void keyPressed(int keyCode) {
        if (screen != SCREEN_MENU) {
            // The right soft key leaves High Scores and About.
            if (keyCode == -7) {
                screen = SCREEN_MENU;
            }
        } else if (keyCode == -1) {
            // Adding the entry count first keeps the remainder non-negative: up from Play gives (0
            // + 5 - 1) % 5 = 4, which is Exit.
            selected = (selected + ENTRIES.length - 1) % ENTRIES.length;
        } else if (keyCode == -2) {
            selected = (selected + 1) % ENTRIES.length;
        } else if (keyCode == -5) {
            choose();
        }
        // Repaints after every key, including keys this screen ignores and keys after which choose
        // has switched screens.
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        if (screen != SCREEN_MENU) {
            // The hit area is the width of "Back" by one font height in the bottom-right corner; a
            // hit takes the same path as the right soft key.
            if (x > screenWidth - font.stringWidth("Back") && y > screenHeight - font.getHeight()) {
                keyPressed(-7);
            }
            return;
        }
        for (int i = 0; i < ENTRIES.length; i++) {
            // A tap inside a row both selects and fires that entry, so one tap runs it.
            if (y >= entryY(i) && y < entryY(i) + font.getHeight()) {
                selected = i;
                keyPressed(-5);
            }
        }
    }

    /**
     * An action of the ad bars while this canvas is in front.
     */
    public void handleAction(int action) {
        repaint();
    }
}
