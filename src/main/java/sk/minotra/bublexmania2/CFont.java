package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Hint text renderer. preprocessText gives the wrapped lines followed by two empty closing entries,
 * which is why callers count size() - 2 lines; drawLineSeparatedText never draws those two.
 */
class CFont {
	Font fntActiveFont;
	int iLineSpacing;
	int iMaxSpaces;
	boolean bCentering;
	// indices of the lines that end a paragraph, which addSpaces leaves as they are
	Vector vParEnds = new Vector();

	void setFont(Font f) {
		fntActiveFont = f;
	}

	void reset() {
		vParEnds = new Vector();
	}

	Vector preprocessText(String text, int width) {
		Vector v = wrap(text, width, fntActiveFont, null, vParEnds);
		v.addElement("");
		v.addElement("");
		return v;
	}

	// Splits text at "\n" and wraps each part to width in the font f, or in b when f is null.
	// ends, if given, receives the index of each part's last line.
	static Vector wrap(String text, int width, Font f, BmpFont b, Vector ends) {
		Vector v = new Vector();
		int start = 0;
		do {
			int end = text.indexOf('\n', start);
			String par = (end < 0 ? text.substring(start) : text.substring(start, end)).trim();
			start = end + 1;
			String line = "";
			int i = 0;
			while (i < par.length()) {
				int sp = par.indexOf(' ', i);
				if (sp < 0) sp = par.length();
				String word = par.substring(i, sp), t = line.length() > 0 ? line + " " + word : word;
				i = sp + 1;
				if (word.length() == 0) continue;
				if (line.length() > 0 && (f != null ? f.stringWidth(t) : b.stringWidth(t)) > width) {
					v.addElement(line);
					line = word;
				} else line = t;
			}
			v.addElement(line);
			if (ends != null) ends.addElement(Integer.valueOf(v.size() - 1));
		} while (start > 0);
		return v;
	}

	// Widens every word gap of a wrapped line by one space, at most iMaxSpaces times, while the
	// line still fits the width.
	Vector addSpaces(Vector lines, int width) {
		for (int n = 0; n < lines.size() - 2; n++) {
			String s = (String) lines.elementAt(n);
			for (int k = 0; k < iMaxSpaces && !vParEnds.contains(Integer.valueOf(n)); k++) {
				String t = s.replaceAll("( +)", "$1 ");
				if (t.equals(s) || fntActiveFont.stringWidth(t) > width) break;
				s = t;
			}
			lines.setElementAt(s, n);
		}
		return lines;
	}

	void drawLineSeparatedText(Vector lines, int start, int x, int y, int w, int h, Graphics g) {
		g.setFont(fntActiveFont);
		int lh = fntActiveFont.getHeight() + iLineSpacing;
		for (int i = start; i < lines.size() - 2 && i < start + h / lh; i++, y += lh) {
			if (bCentering) g.drawString((String) lines.elementAt(i), x + (w >> 1), y, Graphics.TOP | Graphics.HCENTER);
			else g.drawString((String) lines.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
