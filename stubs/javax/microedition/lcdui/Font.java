// Stand-in for the MIDP-on-Android bridge: MIDP Font, an android Paint sized relative to the canvas.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {

	public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8, SIZE_MEDIUM = 0, SIZE_LARGE = 16;

	static Font defaultFont;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int ascent, descent;

	// Small, medium and large are 1/22, 1/18 and 1/15 of the canvas width; any other size is medium.
	private Font(int face, int style, int size) {
		// Underlining is dropped by style & 3 and FACE_PROPORTIONAL gets the default typeface,
		// whereas MIDP draws STYLE_UNDERLINED text underlined.
		paint.setTypeface(Typeface.create(face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT, style & 3));
		paint.setTextSize(Canvas.virtualSize()[0] / (size == SIZE_SMALL ? 22f : size == SIZE_LARGE ? 15f : 18f));
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		ascent = -m.ascent;
		descent = m.descent;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public static synchronized Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
		return defaultFont;
	}

	public int getHeight() {
		return ascent + descent;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char ch) {
		return stringWidth(String.valueOf(ch));
	}

	public int substringWidth(String s, int offset, int len) {
		return stringWidth(s.substring(offset, offset + len));
	}
}
