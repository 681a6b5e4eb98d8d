/*
 * Places an animated gold coin at a position chosen from a direction code. The constructor loads a
 * strip of four frames, each a quarter of the image width, and picks x and y from that code. draw
 * positions and paints the sprite on each call and advances its frame. getSprite lets callers test
 * for overlaps.
 */
package unnamed;

import com.dortavex.TrafficControl.TrafficCar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Coin {

    private Sprite sprite;
    private Image image;
    private byte frame, counter;
    private int x, y;
    /**
     * These values are copied from GameCanvas when the coin is built, so that canvas must already
     * have set its static screen size.
     */
    private int SCREENW = GameCanvas.screenWidth;
    private int SCREENH = GameCanvas.screenHeight;

    public Coin(int dir) {
        try {
            image = Image.createImage("/res/game/gold-spr-24x24.png");
            sprite = new Sprite(image, image.getWidth() / 4, image.getHeight());
        } catch (Exception e) {
        }

        // Codes 1/5 and 4/8 fix x at a share of the width and pick a random y. Codes 2/6 and 3/7
        // fix y and pick a random x. Any other code leaves the coin at (0, 0).
        if (dir == 1 || dir == 5) {
            if (dir == 1)
                x = TrafficCar.percentOf(SCREENW, 31);
            else
                x = TrafficCar.percentOf(SCREENW, 71);
            y = TrafficCar.randomInRange(0, SCREENH);
        } else if (dir == 2 || dir == 6) {
            x = TrafficCar.randomInRange(0, SCREENW);
            if (dir == 2)
                y = TrafficCar.percentOf(SCREENH, 24);
            else
                y = TrafficCar.percentOf(SCREENH, 63);
        } else if (dir == 3 || dir == 7) {
            x = TrafficCar.randomInRange(0, SCREENW);
            if (dir == 3)
                y = TrafficCar.percentOf(SCREENH, 37);
            else
                y = TrafficCar.percentOf(SCREENH, 76);
        } else if (dir == 4 || dir == 8) {
            if (dir == 4)
                x = TrafficCar.percentOf(SCREENW, 22);
            else
                x = TrafficCar.percentOf(SCREENW, 62);
            y = TrafficCar.randomInRange(0, SCREENH);
        }
    }

    public final void draw(Graphics g) 
    {

        sprite.setRefPixelPosition(x, y);
        sprite.setFrame(frame);
        sprite.paint(g);
        counter++;

        // The frame alternates 0, 1, 0 and changes on every third draw, so only the first two of
        // the four frames are ever shown.
        if (counter == 3) 
        {
            counter = 0;
            if (frame <= 0)
                frame++;
            else
                frame = 0;
        }

    } public final Sprite getSprite() {
        return sprite;
    }
}
