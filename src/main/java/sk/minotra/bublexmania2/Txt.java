package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text window: prepareText splits a text at "\n" and wraps it to a width, in the system font
 * (mode 0) or the bitmap font (mode 1); the static methods draw the prepared lines centred on the
 * screen.
 */
class Txt {
	static BmpFont fnt;
	static Vector vLines = new Vector();
	static boolean bBmp;
	static int iBoxH;

	Txt(Image img) {
		boolean big = Resources.REAL_W == 480;
		fnt = new BmpFont(img, Fnt.caFontChar, big ? Fnt.iaFontCharXPos : Fnt.iaFontCharXPos240x320,
				big ? Fnt.iaFontCharWidth : Fnt.iaFontCharWidth240x320, 1, false);
	}

	void prepareText(String text, int w, int h, int mode) {
		bBmp = mode == 1;
		iBoxH = h;
		vLines = CFont.wrap(text, w, bBmp ? null : Texts.font, fnt, null);
	}

	static int getVecSize() {
		return vLines.size();
	}

	static int getSysFntH() {
		return Texts.font.getHeight();
	}

	static int getBmpFntH() {
		return fnt.iHeight;
	}

	static void drawText(Graphics g, int top) {
		int h = bBmp ? getBmpFntH() : getSysFntH();
		if (!bBmp) g.setFont(Texts.font);
		for (int i = 0; i < vLines.size(); i++, top += h) {
			String s = (String) vLines.elementAt(i);
			if (bBmp) paintBmpTextCenter(g, s, 0, top);
			else g.drawString(s, GameDef._WIDTH >> 1, top, Graphics.TOP | Graphics.HCENTER);
		}
	}

	// Centres the lines vertically in the height given to prepareText, in the window text colour (its callers set none).
	static void drawCenteredText(Graphics g, int top) {
		g.setColor(0x504a46);
		drawText(g, top + ((iBoxH - vLines.size() * (bBmp ? getBmpFntH() : getSysFntH())) >> 1));
	}

	static void paintBmpTextCenter(Graphics g, String s, int x, int y) {
		fnt.drawString(g, s, x + ((GameDef._WIDTH - fnt.stringWidth(s)) >> 1), y);
	}
}
