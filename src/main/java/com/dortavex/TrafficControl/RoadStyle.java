package com.dortavex.TrafficControl;

import javax.microedition.lcdui.Font;

/**
 * The font and colour that a Road draws its text with.
 */
public final class RoadStyle {

    /**
     * Small, plain, proportional and black.
     */
    public static final RoadStyle DEFAULT = new RoadStyle(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x000000);

    public final Font font;
    public final int color;

    /**
     * Both fields are final, so one style can be shared by many Roads.
     */
    public RoadStyle(Font font, int color) {
        this.font = font;
        this.color = color;
    }
}
