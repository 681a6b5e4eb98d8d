/*
 * Draws and drives the level selection screen: a grid of eight level cells over a splash
 * background. Cells below the stored unlock count show their number; the rest show a lock image.
 * The unlock count is kept in Preferences as a string, written by saveLevel and read again by the
 * constructor and on every paint. Portrait screens lay out two cells per row and scroll by
 * shifting gridY, while landscape screens use four per row. paint records the highlighted cell's y
 * in selectedY, which handleKey uses to decide when to scroll, so key handling depends on the last
 * paint.
 */
package com.dortavex.TrafficControl;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;

/**
 * This class displays the level selection screen
 *
 */
public final class LevelSelector {

    private int screenWidth;
    private int screenHeight;
    private Image splashImage;
    private Image unlockedImage;
    private Image lockedImage;
    private int levelCount = 1;
    private Font font;
    /**
     * Zero-based index of the highlighted cell; the fire key starts level selected+1.
     */
    private int selected = 0;
    private int levelTotal;
    /**
     * Preferences key holding the number of unlocked levels
     */
    private static String levelKey = "levelun";
    private int cellSize;
    private int topY;
    private int gridY;
    /**
     * Y of the highlighted cell as of the last paint; handleKey compares it with the screen edges
     * to decide whether to scroll.
     */
    private int selectedY;
    /**
     * Cell image side on landscape screens only; it stays 0 in portrait, where the highlight uses
     * 20% of the width instead.
     */
    private int scaledSize;

    /**
     * The public constructor of the class
     */
    public LevelSelector(int width, int height, int cWidth) {
        screenWidth = width;
        screenHeight = height;
        // Number of cells drawn is fixed; the stored unlock count only decides which of them show
        // as unlocked.
        levelTotal = 8;
        // GameCanvas.instance and its hud must exist before this screen is built.
        topY = GameCanvas.instance.hud.getTopHeight();
        levelCount = loadLevel();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        try {
            splashImage = Image.createImage("/res/splash/Splash.png");
            splashImage = TrafficCar.scaleImage(splashImage, screenWidth, screenHeight);
            unlockedImage = Image.createImage("/res/levelSelection/UnlockLevel.png");
            // Both cell images start as squares 20% of the screen width, which is also the
            // portrait cell size, e.g. 48 pixels on a 240-wide screen.
            unlockedImage = TrafficCar.scaleImage(unlockedImage, (screenWidth * 20 / 100), (screenWidth * 20 / 100));
            lockedImage = Image.createImage("/res/levelSelection/LockedLevel.png");
            lockedImage = TrafficCar.scaleImage(lockedImage, (screenWidth * 20 / 100), (screenWidth * 20 / 100));
            // Landscape screens rescale the cell images to a third of two thirds of the height,
            // e.g. (360 - 120) / 3 = 80 on a 640x360 screen.
            if (width > height) {
                // cell image size for landscape screens
                scaledSize = (screenHeight - (screenHeight / 3)) / 3;
                unlockedImage = TrafficCar.scaleImage(unlockedImage, scaledSize, scaledSize);
                lockedImage = TrafficCar.scaleImage(lockedImage, scaledSize, scaledSize);
            }


        } catch (IOException e) {
            // A failed load is only printed; that image and every later one in the try block stay
            // null.
            e.printStackTrace();
        }
        // cellSize is both the left margin and half the column pitch, since x starts at cellSize
        // and advances by 2 * cellSize; 640 wide landscape gives 213 / 3 = 71, 240 wide portrait
        // gives 48.
        if (width > height) {
            // Calculate the grid cell size
            cellSize = ((screenWidth / 3) / 3);
        } else {
            cellSize = screenWidth * 20 / 100;
        }
        // The grid top starts 10 pixels under the HUD; a key wrap-around later resets it to topY
        // plus 10% of the width instead.
        gridY = topY + 10;
    }

    /**
     * Saves the level progression
     */
    public static void saveLevel(int number) {
        // Stored as a decimal string so loadLevel can parse it back.
        Preferences.save(levelKey, "" + number);
    }

    /**
     * loads up the number of levels unlocked, the number is defaulted to 1
     */
    private static int loadLevel() {
        int number;
        String levels = Preferences.load(levelKey);
        // An empty stored value means nothing was saved yet, so one level counts as unlocked; a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (levels.length() > 0) {
            number = Integer.parseInt(levels);
        } else {
            number = 1;
        }
        return number;
    }

    /**
     * Renders the level selection screen
     */
    public final void paint(Graphics g) {
        // Reading the count again on every frame lets progress saved by saveLevel show without
        // rebuilding this screen.
        levelCount = loadLevel();

        g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        int x, y;
        y = gridY;
        x = cellSize;


        for (int a = 0; a < levelTotal; a++) {
            /**
             * Highlight the selected cell
             */
            if (selected == a) {
                // The highlight is filled first so the cell image is drawn over it.
                g.setColor(0x00FF33);
                if (screenWidth > screenHeight) {
                    g.fillRect(x, y, scaledSize, scaledSize);
                } else {
                    g.fillRect(x, y, (screenWidth * 20 / 100), (screenWidth * 20 / 100));
                }
                selectedY = y;
            }
            /**
             * Draw the image and number in the center of the image
             */
            if (a < levelCount) {
                // Index a below levelCount means unlocked: with levelCount 3, cells 0 to 2 show
                // numbers 1 to 3 and the rest are locked.
                g.drawImage(unlockedImage, x, y, 0);
                g.setColor(0xffffff);
                // The label is centred horizontally, and half the font height is subtracted to
                // centre it vertically on the image.
                g.drawString("" + (a + 1), x + unlockedImage.getWidth() / 2, y + unlockedImage.getHeight() / 2 - (font.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(lockedImage, x, y, 0);
            }
            x += cellSize + cellSize;

            // Landscape rows hold four cells; the row step is the image height on a 360-high
            // screen and 1.5 * cellSize otherwise.
            if (screenWidth > screenHeight) {
                if ((a + 1) % 4 == 0) {
                    x = cellSize;

                    if (screenHeight == 360) {
                        y += unlockedImage.getHeight();
                    } else {
                        y += cellSize + (cellSize / 2);
                    }

                }
            } else {
                // Portrait rows hold two cells at x = cellSize and 3 * cellSize with a 1.5 *
                // cellSize row step, e.g. x = 48 and 144 with 72 pixels between rows on a 240-wide
                // screen.
                if ((a + 1) % 2 == 0) {
                    x = cellSize;
                    y += cellSize + (cellSize / 2);
                }
            }

        }
    }

    /**
     * Handles the key pressed when on the level selection screen
     */
    public final void handleKey(int key) {
        // Key -3 moves the selection back one cell, wrapping to the last one.
        if ((key == -3)) {

            if (screenWidth > screenHeight) {
                if (selected <= 0) {
                    selected = levelTotal - 1;
                } else {
                    selected--;
                }
            } else {
                // In portrait, index 0 or 1 wraps to the last cell, and gridY is set so the last
                // row ends at the screen bottom: on 240x320, 320 - (48 + 24) * 8 / 2 = 32.
                if (selected <= 1) {
                    selected = levelTotal - 1;
                    gridY = screenHeight - (unlockedImage.getHeight() + (cellSize / 2)) * levelTotal / 2;
                } else {
                    selected--;
                    // selectedY is from the previous paint, so the grid scrolls down one row step
                    // when the cell last highlighted lay within one row of the top.
                    if (selectedY <= unlockedImage.getHeight() + (cellSize / 2)) {
                        gridY += ((cellSize) + (cellSize / 2));
                    }
                }
            }
        } else if ((key == -4)) {

            // Key -4 moves forward one cell, wrapping from the last to the first; the portrait
            // wrap puts gridY back near the top.
            if (screenWidth > screenHeight) {
                if (selected >= levelTotal - 1) {
                    selected = 0;
                } else {
                    selected++;
                }

            } else {
                if (selected >= levelTotal - 1) {
                    selected = 0;
                    gridY = topY + (screenWidth * 10 / 100);
                } else {
                    selected++;


                    // Scrolls up one row step when the last highlighted cell lay within two row
                    // steps of the bottom, e.g. y >= 320 - 2 * 72 = 176 on 240x320.
                    if (selectedY >= screenHeight - (((unlockedImage.getHeight() + ((cellSize / 2))) << 1))) {
                        gridY -= ((cellSize) + (cellSize / 2));
                    }
                }
            }
        } else if ((key == -1)) {
            // Keys -1 and -2 move a whole row of two cells and act only in portrait.
            if (screenWidth > screenHeight) {
            } else {
                if (selected <= 1) {
                    // From the top row, -1 jumps to index levelTotal - 2, the left cell of the
                    // last row, with the same bottom-aligned gridY as the -3 wrap.
                    selected = levelTotal - 2;
                    gridY = screenHeight - (unlockedImage.getHeight() + (cellSize / 2)) * levelTotal / 2;
                } else {
                    selected -= 2;
                    if (selectedY <= unlockedImage.getHeight() + (cellSize / 2)) {
                        gridY += ((cellSize) + (cellSize / 2));
                    }
                }
            }

        } else if ((key == -2)) {
            if (screenWidth > screenHeight) {
            } else {
                // From the last row, -2 returns to index 0 and resets gridY to the top position.
                if (selected >= levelTotal - 2) {
                    selected = 0;
                    gridY = topY + (screenWidth * 10 / 100);
                } else {
                    selected += 2;
                    if (selectedY >= screenHeight - (((unlockedImage.getHeight() + ((cellSize / 2))) << 1))) {
                        gridY -= ((cellSize) + (cellSize / 2));
                    }
                }
            }

        } else if ((key == -5)) {
            // The loop matches only when selected is below levelCount, so a locked cell does
            // nothing; an unlocked one sets level selected + 1 and switches GameCanvas to the game
            // state.
            for (int a = 0; a < levelCount; a++) {
                if (selected == a) {
                    GameCanvas.instance.level = selected + 1;
                    GameCanvas.instance.state = GameCanvas.STATE_GAME;
                }
            }
        }

    }

    /**
     * Handles the pointer events in touch devices
     */
    public final void handlePointer(int pointerX, int pointerY) {
        // Walks the same layout as paint but only over unlocked cells, so taps on locked cells are
        // ignored; the bounds are strict, so a tap exactly on a cell edge misses.
        int x, y;
        y = gridY;
        x = cellSize;
        /**
         * Loops through the grid
         */
        for (int d = 0; d < levelCount; d++) {
            if (pointerY > y && pointerY < y + unlockedImage.getHeight()) { // if the pointer's y position is within the vertical boundaries of the cell
                if (pointerX > x && pointerX < x + unlockedImage.getWidth()) { // Check if the x position is also within the selected cell
                    selected = d;
                    // Reuses the fire-key path to start the chosen level.
                    handleKey(-5);
                }
            }
            x += (cellSize * 2);
            if (screenWidth > screenHeight) {
                if ((d + 1) % 4 == 0) {
                    x = cellSize;

                    if (screenHeight == 360) {
                        y += lockedImage.getHeight();
                    } else {
                        y += cellSize + (cellSize / 2);
                    }
                }
            } else if ((d + 1) % 2 == 0) {
                x = cellSize;
                y += cellSize + (cellSize / 2);
            }
        }
    }

    /**
     * returns the selected level index
     */
    public final int getSelected() {
        return selected;
    }
}
