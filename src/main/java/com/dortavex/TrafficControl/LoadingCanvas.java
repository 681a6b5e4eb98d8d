/*
 * Shows the splash image under a progress bar that moves forward while ready is true, then hands
 * over to the main menu. A timer runs only while the canvas is visible. paint both draws the bar
 * and advances it by 5 percent, so 20 paints after ready turns true take it from 0 to 100. The
 * scaled splash is kept in a static field that MainCanvas reads through splash, so it is loaded
 * only once.
 */
package com.dortavex.TrafficControl;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash with a progress bar. The bar moves on while ready is true; once it is full the main
 * menu is shown.
 */
public final class LoadingCanvas extends Canvas {

    public boolean ready;
    private TrafficControlMidlet midlet;
    private static Image splashImage;
    private Timer timer;
    private int progress = 0; // percent

    public LoadingCanvas(TrafficControlMidlet midlet, boolean ready) {
        this.midlet = midlet;
        this.ready = ready;
        setFullScreenMode(true);
        // Loads the shared splash now so that the first paint can draw it.
        splash(getWidth(), getHeight());
    }

    /**
     * The splash scaled to the screen, loaded once for this and the main menu; null if it failed.
     */
    static Image splash(int width, int height) {
        // Only the first call uses the width and height; later calls return the cached image
        // whatever size they pass.
        if (splashImage == null) {
            try {
                splashImage = TrafficCar.scaleImage(Image.createImage("/res/splash/Splash.png"), width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return splashImage;
    }

    protected void showNotify() {
        // The guard stops a repeated showNotify from starting a second timer.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 0, 50);
        }
    }

    protected void hideNotify() {
        // A cancelled Timer cannot be reused, so stopTimer also clears the field and the next
        // showNotify schedules a fresh one.
        stopTimer();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        if (splashImage != null) {
            g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        int barWidth = TrafficCar.percentOf(w, 80);
        int barY = TrafficCar.percentOf(h, 85);
        g.setColor(0x000000);
        g.drawRect((w - barWidth) / 2, barY, barWidth, 8);
        g.setColor(0x00FF33);
        g.fillRect((w - barWidth) / 2 + 1, barY + 1, TrafficCar.percentOf(barWidth - 1, progress), 7);
        // Once progress reaches 100 this test fails, so callMainCanvas runs only once; the timer
        // is stopped first so that no more ticks repaint this canvas.
        if (ready && progress < 100) {
            progress += 5;
            if (progress >= 100) {
                stopTimer();
                midlet.callMainCanvas();
            }
        }
    }
}
