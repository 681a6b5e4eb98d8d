package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the outside ad SDK's banner bars (package smapps), not the real service. With ads
 * allowed it has a plain "Ad" bar at the top and one at the bottom; fire on the focused bar hands
 * the ad's link (the stand-in's is empty) to the MIDlet's iOpenUrl. Without ads it has no bars. It
 * has no full-screen ad, so paintFullScreen is done at once.
 */
public class Hud {

    public static final int closeAction = 1;
    private static final int BAR_HEIGHT = 20;

    private final MIDlet midlet;
    private final HudListener listener;
    private final int width;
    private final int height;
    private final int barHeight;
    private boolean topFocus;
    private boolean bottomFocus;

    private Hud(MIDlet midlet, int width, int height, HudListener listener, boolean ads) {
        this.midlet = midlet;
        this.width = width;
        this.height = height;
        this.listener = listener;
        barHeight = ads ? BAR_HEIGHT : 0;
    }

    /**
     * adsFlag "Yes" allows ads.
     */
    public static Hud create(MIDlet midlet, int width, int height, Canvas canvas, HudListener listener, String adsFlag) {
        return new Hud(midlet, width, height, listener, "Yes".equalsIgnoreCase(adsFlag));
    }

    public int getTopHeight() {
        return barHeight;
    }

    public int getBottomHeight() {
        return barHeight;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public boolean paintFullScreen(Graphics g) {
        return false;
    }

    public void paint(Graphics g, int x, int y) {
        if (barHeight > 0) {
            paintBar(g, x, y, topFocus);
            paintBar(g, x, y + height - barHeight, bottomFocus);
        }
    }

    private void paintBar(Graphics g, int x, int y, boolean focused) {
        g.setColor(focused ? 0xFFCC00 : 0x808080);
        g.fillRect(x, y, width, barHeight);
        g.setColor(0xFFFFFF);
        g.drawString("Ad", x + width / 2, y + barHeight - 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    public void setFocus(boolean top, boolean bottom) {
        topFocus = top && barHeight > 0;
        bottomFocus = bottom && barHeight > 0;
        listener.refresh();
    }

    public void handleKey(int keyCode) {
        if (keyCode == -5 && (topFocus || bottomFocus)) {
            ((AdListener) midlet).iOpenUrl("");
        }
    }

    public void handlePointer(int x, int y) {
    }
}
