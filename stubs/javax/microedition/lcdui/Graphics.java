// Stand-in for the MIDP-on-Android bridge: MIDP Graphics drawing on an android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.lcdui.game.Sprite;

public class Graphics {

	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	final android.graphics.Canvas c;
	final int w, h;
	final Paint p = new Paint(), tp = new Paint(Paint.ANTI_ALIAS_FLAG);
	int color, tx, ty, cx, cy, cw, ch;
	Font font;

	Graphics(android.graphics.Canvas c, int w, int h) {
		this.c = c;
		this.w = w;
		this.h = h;
		reset();
	}

	// MIDP's state at the start of each paint: no translation, the whole surface as clip, black, the default font.
	void reset() {
		tx = ty = 0;
		setClip(0, 0, w, h);
		setColor(0);
		setFont(Font.getDefaultFont());
	}

	static int ax(int x, int w, int a) {
		return (a & HCENTER) != 0 ? x - w / 2 : (a & RIGHT) != 0 ? x - w : x;
	}

	static int ay(int y, int h, int a) {
		return (a & VCENTER) != 0 ? y - h / 2 : (a & BOTTOM) != 0 ? y - h : y;
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		p.setColor(0xFF000000 | rgb);
		tp.setColor(0xFF000000 | rgb);
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font f) {
		font = f;
		tp.setTypeface(f.paint.getTypeface());
		tp.setTextSize(f.paint.getTextSize());
	}

	public Font getFont() {
		return font;
	}

	// Replaces the clip: back to the saved base state, then one clipRect.
	public void setClip(int x, int y, int w, int h) {
		c.restoreToCount(1);
		c.save();
		c.clipRect(x + tx, y + ty, x + tx + Math.max(w, 0), y + ty + Math.max(h, 0));
		c.translate(tx, ty);
		cx = x;
		cy = y;
		cw = w;
		ch = h;
	}

	public void clipRect(int x, int y, int w, int h) {
		int x2 = Math.min(cx + cw, x + w), y2 = Math.min(cy + ch, y + h);
		x = Math.max(cx, x);
		y = Math.max(cy, y);
		setClip(x, y, x2 - x, y2 - y);
	}

	public int getClipX() {
		return cx;
	}

	public int getClipY() {
		return cy;
	}

	public int getClipWidth() {
		return cw;
	}

	public int getClipHeight() {
		return ch;
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
		c.translate(x, y);
		cx -= x;
		cy -= y;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w > 0 && h > 0)
			c.drawRect(x, y, x + w, y + h, p);
	}

	// MIDP outlines (w+1) x (h+1) pixels.
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y + 1, 1, h - 1);
		fillRect(x + w, y + 1, 1, h - 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		c.drawLine(x1 + .5f, y1 + .5f, x2 + .5f, y2 + .5f, p);
		c.drawPoint(x2 + .5f, y2 + .5f, p);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		c.drawPath(path, p);
	}

	// MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise.
	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		c.drawArc(new RectF(x, y, x + w, y + h), -start, -arc, true, p);
	}

	/**
	 * No anchor check: MIDP throws IllegalArgumentException for BASELINE or invalid anchors, while
	 * this draws anyway.
	 */
	public void drawImage(Image img, int x, int y, int a) {
		c.drawBitmap(img.bmp, ax(x, img.getWidth(), a), ay(y, img.getHeight(), a), p);
	}

	public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int a) {
		x = ax(x, w, a);
		y = ay(y, h, a);
		c.save();
		// Only TRANS_MIRROR is applied; every other transform, rotations included, is drawn
		// unchanged, unlike MIDP's eight transforms.
		if (transform == Sprite.TRANS_MIRROR)
			c.scale(-1, 1, x + w / 2f, 0);
		c.drawBitmap(img.bmp, new Rect(sx, sy, sx + w, sy + h), new Rect(x, y, x + w, y + h), p);
		c.restore();
	}

	// Text anchors: y is the top (TOP or 0), the baseline (BASELINE) or the bottom (BOTTOM) of the text.
	public void drawString(String s, int x, int y, int a) {
		// VCENTER is not rejected and falls through to a top anchor, while MIDP throws
		// IllegalArgumentException for it in text.
		c.drawText(s, ax(x, font.stringWidth(s), a), (a & BASELINE) != 0 ? y : (a & BOTTOM) != 0 ? y - font.descent : y + font.ascent, tp);
	}

	public void drawSubstring(String s, int offset, int len, int x, int y, int a) {
		drawString(s.substring(offset, offset + len), x, y, a);
	}

	public void drawChar(char ch, int x, int y, int a) {
		drawString(String.valueOf(ch), x, y, a);
	}
}
