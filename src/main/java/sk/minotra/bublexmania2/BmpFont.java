package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font: glyph i of chars is the strip cell at xPos[i], width[i], as high as the image.
 */
class BmpFont {
	Image img;
	short[] chars, xPos;
	byte[] widths;
	int iSpacing, iHeight;

	BmpFont(Image img, short[] chars, short[] xPos, byte[] widths, int spacing, boolean unused) {
		this.img = img;
		this.chars = chars;
		this.xPos = xPos;
		this.widths = widths;
		iSpacing = spacing;
		iHeight = img.getHeight();
	}

	// The strip has no lowercase, so a missing glyph falls back to its uppercase one.
	int glyph(char c) {
		for (int k = 0; k < 2; k++, c = Character.toUpperCase(c))
			for (int i = 0; i < chars.length; i++)
				if (chars[i] == c) return i;
		return -1;
	}

	// An unknown character advances like a space.
	int charWidth(char c) {
		int i = glyph(c);
		return widths[i < 0 ? glyph(' ') : i] + iSpacing;
	}

	int stringWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) w += charWidth(s.charAt(i));
		return w;
	}

	// x, y is the top left corner.
	void drawString(Graphics g, String s, int x, int y) {
		for (int i = 0; i < s.length(); i++) {
			int k = glyph(s.charAt(i));
			if (k >= 0 && s.charAt(i) != ' ')
				g.drawRegion(img, xPos[k], 0, widths[k], iHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			x += charWidth(s.charAt(i));
		}
	}
}
