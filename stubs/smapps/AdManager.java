package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside ad SDK's ad manager (package smapps), not the real service: it shows a
 * plain full-screen "Ad" for two seconds, or until a key or a tap, then calls the listener back:
 * startMainApp after the start ad, ExisMainApp after the exit ad.
 */
public class AdManager extends Canvas implements Runnable {

    private final MIDlet midlet;
    private final AdListener listener;
    private boolean exitAd;
    private boolean done;

    public AdManager(MIDlet midlet, int smId, String stats, AdListener listener) {
        this.midlet = midlet;
        this.listener = listener;
    }

    public void showStartAd() {
        show(false);
    }

    public void showExitAd() {
        show(true);
    }

    private void show(boolean exit) {
        exitAd = exit;
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        close();
    }

    private void close() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        if (exitAd) {
            listener.ExisMainApp();
        } else {
            listener.startMainApp();
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x404040);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString("Ad", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode) {
        close();
    }

    protected void pointerPressed(int x, int y) {
        close();
    }
}
