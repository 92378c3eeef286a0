/*
 * Declares what a score-posting screen needs from its renderer: painting of its buttons,
 * background, edit field and score rows, their border sizes, strings looked up by resource id, and
 * a way to hide the screen.
 */
package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;

public interface ScorePostingRendererInterface {
	public boolean canPaintTable();
	
	public void paintLeftButton(Graphics g, String text, ScorePosting scorePosting);
	public void paintRightButton(Graphics g, String text, ScorePosting scorePosting);
	public int getBorderButtonSize();
	public void paintScoreBackground(Graphics g, ScorePosting scorePosting);
	public void paintBorderEdit(Graphics g, int iLeft, int iTop, int iWidth, int iHeight, ScorePosting scorePosting);
	/**
	 * bEven and bCaret tell the renderer about the row's parity and whether it holds the caret.
	 */
	public void paintBorderScoreItem(Graphics g, int iLeft, int iTop, int iWidth,
			int iHeight, int iItem, boolean bEven, boolean bCaret, ScorePosting scorePosting);
	public int getBorderEditSize();
	public int getBorderScoreItemSize();
	public String getString(int iResID);
	public void hideScorePosting();
}
