package sk.minotra.bublexmania2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The texts of the language in STRING_BIN, a UTF-8 file of KEY=text lines ("\n" is a line break,
 * lines starting with # are skipped), read on the first lookup after STRING_BIN changes; a missing
 * file gives English and a missing key the key itself. Menu strings are drawn with the bitmap font
 * WholeGame.fontGraphic, digits with the number strips.
 */
class Texts {
	static String STRING_BIN = "/assets/lang/en/m.cs";
	static String strPrefix = "/en/";
	static String NUMBERS = GameDef.SCORE_NUMS;
	static Font font;
	static int iFontHeight;

	Hashtable table;
	String loaded;

	static void initFont() {
		setFontSize(GameDef.FONT_MENU);
	}

	static void setFontSize(int size) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		iFontHeight = font.getHeight();
	}

	void load() {
		if (STRING_BIN.equals(loaded)) return;
		loaded = STRING_BIN;
		table = new Hashtable();
		try {
			InputStream is = Texts.class.getResourceAsStream(STRING_BIN);
			if (is == null) is = Texts.class.getResourceAsStream("/assets/lang/en/m.cs");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
			is.close();
			String[] lines = new String(bos.toByteArray(), "UTF-8").split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				int eq = lines[i].indexOf('=');
				if (eq > 0 && !lines[i].startsWith("#"))
					table.put(lines[i].substring(0, eq), lines[i].substring(eq + 1).replace("\\n", "\n"));
			}
		} catch (Exception e) {
			Debug.trace("texts: " + e);
		}
	}

	String getHashedString(String key) {
		load();
		String s = (String) table.get(key);
		return s == null ? key : s;
	}

	String getString(String key) {
		return getHashedString(key);
	}

	void loadTextFromRes(String key, StringBuffer sb) {
		sb.setLength(0);
		sb.append(getHashedString(key));
	}

	static int strWidth(String s, int f) {
		return WholeGame.fontGraphic.stringWidth(s);
	}

	// y is the bottom of the text; x comes from the clip rectangle.
	static void drawCenterString(String s, int y, Graphics g, Canvas c, int f) {
		WholeGame.fontGraphic.drawString(g, s, g.getClipX() + ((g.getClipWidth() - strWidth(s, f)) >> 1), y - WholeGame.fontGraphic.iHeight);
	}

	static void drawLeftString(String s, int y, Graphics g, Canvas c, int f) {
		WholeGame.fontGraphic.drawString(g, s, g.getClipX(), y - WholeGame.fontGraphic.iHeight);
	}

	static void drawRightString(String s, int y, Graphics g, Canvas c, int f) {
		WholeGame.fontGraphic.drawString(g, s, g.getClipX() + g.getClipWidth() - strWidth(s, f), y - WholeGame.fontGraphic.iHeight);
	}

	// Draws s from the strip left to right, y is the top. The score-font strip always holds
	// SCORE_NUMS (the ending draws it after the labels set NUMBERS to BIG_NUMS).
	static void drawNumbers(Graphics g, Image strip, String s, int x, int y) {
		String nums = strip == Resources.imgScoreFont ? GameDef.SCORE_NUMS : NUMBERS;
		drawDigits(g, strip, nums, s, x, y, 1);
	}

	static void drawChain(Graphics g, String s, int x, int y) {
		drawDigits(g, Resources.imgNumbersYellow, GameDef.BIG_NUMS, s, x, y, 0);
	}

	static void drawLevel(Graphics g, String s, int x, int y) {
		drawDigits(g, Resources.imgNumbersBlue, "0123456789", s, x, y, 0);
	}

	static void drawDigits(Graphics g, Image strip, String nums, String s, int x, int y, int gap) {
		int w = strip.getWidth() / nums.length();
		for (int i = 0; i < s.length(); i++, x += w + gap) {
			int k = nums.indexOf(s.charAt(i));
			if (k >= 0) g.drawRegion(strip, k * w, 0, w, strip.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
