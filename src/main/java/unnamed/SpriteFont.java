package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteFont {
	private Sprite glyphSprite;

	/**
	 * Index in this string is the sprite frame number, so order must match the sheet read row by
	 * row; each row holds 26 glyphs, and the '<' entries fill cells with no usable character.
	 */
	private String glyphChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<0123456789";
	private int drawX;
	private int drawY;

	private static Image fontImage;
	
	public SpriteFont() {
		try {
			fontImage = Image.createImage("/res/game/mario-numbers.png");
		} catch (Exception e) {
		}
		// glyph sheet is laid out as 26 columns by 4 rows
		glyphSprite = new Sprite(fontImage, fontImage.getWidth() / 26, fontImage.getHeight() / 4);
	}

	public final void drawText(Graphics g, String text, int x, int y, int anchor, int alignment) {
		// Fixed here, so anchor and alignment are ignored and text always starts at x, y.
		int verticalAlign = 1;
		int horizontalAlign = 3;
		if (verticalAlign == 1) {
			drawY = y;
		} else if (verticalAlign == 2) {
			drawY = y+8;
		} else if (verticalAlign == 6) {
			drawY = y+4;
		}

		if (horizontalAlign == 3) {
			drawX = x;
		} else if (horizontalAlign == 4) {
			drawX = x-text.length()*6;
		} else if (horizontalAlign == 5) {
			drawX = x-text.length()*6/2;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A character not in glyphChars gives -1 and is left blank.
			int s = glyphChars.indexOf(c);
			if (s == -1) continue;
			// Advance one glyph width per character, e.g. a 260-pixel-wide sheet gives 10 pixels.
			glyphSprite.setRefPixelPosition(drawX + i * fontImage.getWidth()/26, drawY);
			glyphSprite.setFrame(s);
			glyphSprite.paint(g);
		}
	}
}
