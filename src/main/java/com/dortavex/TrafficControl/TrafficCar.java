/*
 * A single car that enters at a screen edge chosen by its type and moves speed pixels each time it
 * is painted. Types 1 and 5 start at the top and go down, 2 and 6 start at the left and go right,
 * 3 and 7 start at the right and go left, and 4 and 8 start at the bottom and go up. The
 * constructor picks one of two car images for that direction at random, scales it by screen width,
 * and wraps it in a two-frame Sprite that paint alternates between. Movement stops while paused,
 * though paint still draws and flips frames. The static helpers, including the area-averaging
 * scaleImage, are also used by LevelSelector.
 */
package com.dortavex.TrafficControl;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameCanvas;

public class TrafficCar {

    private int type;
    private int x;
    private int y;
    private int width;
    private int height;
    private int frameIndex;
    private Image[] images;
    private Sprite[] sprites;
    private boolean paused;
    private String[] imagePaths;
    private int speed;
    private int frame;

    /**
     * Integer percentage truncated toward zero: percentOf(240, 31) = 7440 / 100 = 74.
     */
    public static int percentOf(int num1, int percentValue) {
        return (num1 * percentValue) / 100;
    }

    /**
     * Resamples by area averaging in fixed point with 4 fractional bits (sixteenths of a source
     * pixel): each output pixel sums every source pixel its footprint touches, weighted by the
     * covered fraction in x times the covered fraction in y, and the result is a new image with
     * alpha.
     */
    public static Image scaleImage(Image image, int newWidth, int newHeight) {

        int[] rgb = new int[image.getHeight() * image.getWidth()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int[] rgbOut = new int[newWidth * newHeight];
        int sw = image.getWidth();
        final int[] xMap = new int[newWidth + 1];
        for (int i = 0; i <= newWidth; i++) {
            // Start of output column i in source sixteenths, computed as (i * sw) * 16 / newWidth
            // because the multiply binds before the shift: with sw = 100 and newWidth = 30,
            // xMap[1] = 1600 / 30 = 53, i.e. source column 3 plus 5/16.
            xMap[i] = (i * sw << 4) / newWidth;
        }
        final int[] xWeightB = new int[newWidth];
        final int[] xWeightA = new int[newWidth];
        for (int i = 0; i < newWidth; i++) {
            // xWeightA is how much of the first touched source column lies inside the footprint,
            // and xWeightB how much of the last: for output 0 above, A = 16 - 0 = 16 and B = 53 %
            // 16 = 5.
            xWeightA[i] = (16 - (xMap[i] % 16));
            xWeightB[i] = (xMap[i + 1] % 16);
        }
        int sh = image.getHeight();
        final int[] yMap = new int[newHeight + 1];
        for (int i = 0; i <= newHeight; i++) {
            yMap[i] = (i * sh << 4) / newHeight;
        }

        for (int y = 0; y < newHeight; y++) {
            int yCoordA = yMap[y];
            int yCoordB = yMap[y + 1];
            int y1 = (yCoordA >>> 4);
            int y2 = (yCoordB >>> 4);
            int scaleBy1 = 16 - (yCoordA % 16);
            int scaleBy2 = yCoordB % 16;
            for (int x = 0; x < newWidth; x++) {
                int xCoordA = xMap[x];
                int xCoordB = xMap[x + 1];
                final int x1 = xCoordA >>> 4;
                final int x2 = xCoordB >>> 4;
                int scaleByA = 0;
                int rA = 0;
                int gA = 0;
                int bA = 0;
                int aA = 0;
                for (int BigY = y1; BigY <= y2; BigY++) {

                    int xMulYScale = 16;
                    // A footprint inside one source row gets its span length as the weight;
                    // otherwise the first and last rows get their partial weights and the middle
                    // rows a full 16.
                    if (y1 == y2) {
                        xMulYScale = yCoordB - yCoordA;
                    } else if (BigY == y1) {
                        xMulYScale = scaleBy1;
                    } else if (BigY == y2) {
                        xMulYScale = scaleBy2;
                    }
                    // Zero weights, here and for columns below, are skipped before rgb is read;
                    // this matters when a span ends exactly on a pixel edge, making y2 or x2 equal
                    // sh or sw, one past the last pixel, with weight 0.
                    if (xMulYScale != 0) {
                        for (int BigX = x1; BigX <= x2; BigX++) {
                            int xMulYnCoord = 16;
                            if (x1 == x2) {
                                xMulYnCoord = xCoordB - xCoordA;

                            } else if (BigX == x1) {
                                xMulYnCoord = xWeightA[x];
                            } else if (BigX == x2) {
                                xMulYnCoord = xWeightB[x];
                            }
                            if (xMulYnCoord != 0) {
                                final int weight = xMulYnCoord * xMulYScale;
                                scaleByA += weight;
                                final int argb = rgb[BigX + (BigY * image.getWidth())];
                                int wA = (argb >>> 24);
                                // Colour is weighted by alpha times coverage, so fully transparent
                                // source pixels add area to scaleByA but no colour.
                                if (wA != 0) {
                                    int weighta = (wA * weight);
                                    aA += weighta;
                                    rA += weighta * ((argb >>> 16) & 0xff);
                                    gA += weighta * ((argb >>> 8) & 0xff);
                                    bA += weighta * (argb & 0xff);
                                }

                            }
                        }
                    }
                }
                int a = 0, r = 0, g = 0, b = 0;

                // Alpha is averaged over the whole covered area and colour over the alpha weight
                // only; a footprint with no opaque coverage stays 0 in every channel.
                if (aA > 0) {
                    a = aA / scaleByA;
                    r = rA / aA;
                    g = gA / aA;
                    b = bA / aA;
                }
                rgbOut[x + (y * newWidth)] = ((a << 24) | (r << 16) | (g << 8) | b);
            }
        }
        return Image.createRGBImage(rgbOut, newWidth, newHeight, true);
    }

    /**
     * Returns a value from i up to j - 1, e.g. randomInRange(6, 8) gives 6 or 7; j must exceed i
     * or the modulo divides by zero, and a new Random is created on each call.
     */
    public static int randomInRange(int i, int j) {
        Random random = new Random();
        return i + Math.abs(random.nextInt()) % (j - i);

    }

    public TrafficCar() {
    }

    public TrafficCar(GameCanvas game, int type) {
        // Images by direction: indices 6-7 for downward cars, 0-1 rightward, 2-3 leftward, 4-5
        // upward; only the one picked gets scaled and a sprite.
        imagePaths = new String[]{
            //Low Traffic
            "/res/game/oto1.png",
            "/res/game/oto2.png",
            "/res/game/oto3.png",
            "/res/game/oto4.png",
            "/res/game/oto5.png",
            "/res/game/oto6.png",
            "/res/game/oto7.png",
            "/res/game/oto8.png"
        };
        speed = 1;
        frame = 0;
        this.type = type;
        this.width = game.getWidth();
        this.height = game.getHeight();
        images = new Image[8];
        sprites = new Sprite[8];
        // Any load failure ends the loop silently, leaving that image and later ones null.
        try {
            for (int i = 0; i < 8; i++) {
                images[i] = Image.createImage(imagePaths[i]);
            }
        } catch (Exception e) {
        }
        // Downward lanes sit at 31% or 71% of the width and start at y = 0.
        if (type == 1 || type == 5) {
            if (type == 1) {
                this.x = percentOf(width, 31);
            } else {
                this.x = percentOf(width, 71);
            }
            this.y = 0;
            this.frameIndex = randomInRange(6, 8);
            // Scaled to a square of 30, 40 or 60 pixels for widths 320-399, 400-639 and 640 and
            // up; narrower screens keep the file's size.
            if (width >= 320 && width < 400) {
                images[frameIndex] = scaleImage(images[frameIndex], 30, 30);
            } else if (width >= 400 && width < 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 40, 40);
            } else if (width >= 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 60, 60);
            }
            // Frames are half the image wide, so vertical movers hold two frames side by side.
            this.sprites[frameIndex] = new Sprite(images[frameIndex],
                    images[frameIndex].getWidth() / 2, images[frameIndex].getHeight());


        } else if (type == 2 || type == 6) {

            this.x = 0;
            if (type == 2) {
                this.y = percentOf(height, 24);
            } else {
                this.y = percentOf(height, 63);
            }
            this.frameIndex = randomInRange(0, 2);
            if (width >= 320 && width < 400) {
                images[frameIndex] = scaleImage(images[frameIndex], 30, 30);
            } else if (width >= 400 && width < 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 40, 40);
            } else if (width >= 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 60, 60);
            }
            // Horizontal movers split the image into two stacked frames of half height.
            this.sprites[frameIndex] = new Sprite(images[frameIndex],
                    images[frameIndex].getWidth(), images[frameIndex].getHeight() / 2);

        } else if (type == 3 || type == 7) {
            // Starts at x = width, just past the right edge, since the sprite's reference pixel
            // defaults to its top-left corner.
            this.x = width;
            if (type == 3) {
                y = percentOf(height, 37);
            } else {
                y = percentOf(height, 76);
            }
            this.frameIndex = randomInRange(2, 4);
            if (width >= 320 && width < 400) {
                images[frameIndex] = scaleImage(images[frameIndex], 30, 30);
            } else if (width >= 400 && width < 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 40, 40);
            } else if (width >= 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 60, 60);
            }
            this.sprites[frameIndex] = new Sprite(images[frameIndex],
                    images[frameIndex].getWidth(), images[frameIndex].getHeight() / 2);

        } else if (type == 4 || type == 8) {
            if (type == 4) {
                this.x = percentOf(width, 22);
            } else {
                this.x = percentOf(width, 62);
            }
            // Starts at y = height, just below the bottom edge.
            this.y = height;
            this.frameIndex = randomInRange(4, 6);
            if (width >= 320 && width < 400) {
                images[frameIndex] = scaleImage(images[frameIndex], 30, 30);
            } else if (width >= 400 && width < 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 40, 40);
            } else if (width >= 640) {
                images[frameIndex] = scaleImage(images[frameIndex], 60, 60);
            }
            this.sprites[frameIndex] = new Sprite(images[frameIndex],
                    images[frameIndex].getWidth() / 2, images[frameIndex].getHeight());

        }
    }

    public void paint(Graphics g) {
        // Positioning comes after choosing the frame, with x and y as the frame's top-left corner.
        sprites[frameIndex].setFrame(frame);
        sprites[frameIndex].setRefPixelPosition(x, y);
        sprites[frameIndex].paint(g);
        // Alternates frames 0 and 1 on each paint.
        if (frame <= 0) {
            frame++;
        } else {
            frame = 0;
        }
        // Movement happens inside paint, so speed is in pixels per frame drawn.
        if (type == 1 || type == 5) {
            moveDown();
        } else if (type == 2 || type == 6) {
            moveRight();
        } else if (type == 3 || type == 7) {
            moveLeft();
        } else if (type == 4 || type == 8) {
            moveUp();
        }

    }

    public void moveUp() {
        if (!paused) {
            y -= speed;
        }

    }

    public void moveDown() {
        if (!paused) {
            y += speed;
        }

    }

    public void moveLeft() {
        if (!paused) {
            x -= speed;
        }

    }

    public void moveRight() {
        if (!paused) {
            x += speed;
        }

    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Frame width: half the image for vertical movers, matching the frame split made in the
     * constructor.
     */
    public int getSpriteWidth() {
        if (type == 1 || type == 4 || type == 5 || type == 8) {
            return images[frameIndex].getWidth() / 2;
        } else {
            return images[frameIndex].getWidth();
        }

    }

    /**
     * Frame height: half the image for horizontal movers, whose frames are stacked.
     */
    public int getSpriteHeight() {
        if (type == 2 || type == 3 || type == 6 || type == 7) {
            return images[frameIndex].getHeight() / 2;
        } else {
            return images[frameIndex].getHeight();
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public Sprite getSprite() {
        return sprites[frameIndex];
    }
}
