package sk.minotra.bublexmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Local high-score tables, one per arcade type, kept in the record store named after the game
 * (record t+1 holds table t). Names are entered on the VKey letter strip. Everything is painted
 * through the renderer callbacks.
 */
public class ScorePosting {

	static final int TABLE_SIZE = 10;
	static final int COLOR_TEXT = 0x012D31;
	static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	static final int TOP_CENTER = Graphics.TOP | Graphics.HCENTER;

	int mode = GameDef.MODE_SHOW_SCORES;
	int activeTable = 0;
	Font font;
	int editNameTextY;
	int editNameBoxY;

	private ScorePostingRendererInterface renderer;
	private String rsName;
	private int iKeyLeftSoft, iKeyRightSoft;
	private int iX, iY, iW, iH;
	private int iPassTextY;
	private int iBtnY, iBtnH;
	private String names[][];
	private int scores[][];
	private int counts[];
	private int iNewScore;
	private int iNewTable = -1, iNewRow = -1;
	/**
	 * slide direction of the letter strip (-1 left, 1 right); VKey itself stops it after a release
	 */
	private int iDir = 0;
	private StringBuffer sbName = new StringBuffer();

	public ScorePosting(String gameName, ScorePostingRendererInterface r, Font fnt, int keyLeftSoft, int keyRightSoft,
			int localTables, int x, int y, int w, int h) {
		rsName = gameName;
		renderer = r;
		font = fnt;
		iKeyLeftSoft = keyLeftSoft;
		iKeyRightSoft = keyRightSoft;
		iX = x;
		iY = y;
		iW = w;
		iH = h;
		editNameTextY = y;
		editNameBoxY = y + fnt.getHeight() + 4;
		names = new String[localTables][TABLE_SIZE];
		scores = new int[localTables][TABLE_SIZE];
		counts = new int[localTables];
		try {
			RecordStore rs = RecordStore.openRecordStore(rsName, true);
			for (int t = 0; t < localTables; t++) {
				if (rs.getNumRecords() <= t) {
					byte b[] = tableBytes(t);
					rs.addRecord(b, 0, b.length);
				}
				DataInputStream data = new DataInputStream(new ByteArrayInputStream(rs.getRecord(t + 1)));
				counts[t] = data.readByte();
				for (int i = 0; i < counts[t]; i++) {
					names[t][i] = data.readUTF();
					scores[t][i] = data.readInt();
				}
			}
			rs.closeRecordStore();
		} catch (Throwable e) {
		}
	}

	// record layout: byte count, then count times (UTF name, int score), best first
	private byte[] tableBytes(int t) throws Exception {
		ByteArrayOutputStream array = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(array);
		data.writeByte(counts[t]);
		for (int i = 0; i < counts[t]; i++) {
			data.writeUTF(names[t][i]);
			data.writeInt(scores[t][i]);
		}
		return array.toByteArray();
	}

	private void saveTable(int t) {
		try {
			byte b[] = tableBytes(t);
			RecordStore rs = RecordStore.openRecordStore(rsName, true);
			rs.setRecord(t + 1, b, 0, b.length);
			rs.closeRecordStore();
		} catch (Throwable e) {
		}
	}

	public void resetTables() {
		for (int t = 0; t < counts.length; t++) {
			counts[t] = 0;
			saveTable(t);
		}
		iNewRow = -1;
	}

	public boolean isScoreForTable(int score) {
		return score > 0 && (counts[activeTable] < TABLE_SIZE || score > scores[activeTable][TABLE_SIZE - 1]);
	}

	public void prepareForGetNewName(int score) {
		iNewScore = score;
		sbName.setLength(0);
		iDir = 0;
		mode = GameDef.MODE_GET_NAME;
		int fh = font.getHeight();
		VKey.initVkey(iW, font);
		// the strip takes the place of the password line, the OK / clear buttons go below it
		VKey.setPosition(iPassTextY + fh);
		iBtnY = iPassTextY + fh * 4;
		iBtnH = fh << 1;
	}

	public void setPassTextY(int y) {
		iPassTextY = y;
	}

	private void addChar() {
		if (sbName.length() < GameDef.MAX_ENTERING_NAME)
			sbName.append(VKey.getChar());
	}

	// stores the name in the active table (ties stay behind older entries) and shows the table
	private void storeName() {
		if (sbName.length() == 0)
			return;
		int t = activeTable;
		int i = counts[t] < TABLE_SIZE ? counts[t]++ : TABLE_SIZE - 1;
		for (; i > 0 && scores[t][i - 1] < iNewScore; i--) {
			names[t][i] = names[t][i - 1];
			scores[t][i] = scores[t][i - 1];
		}
		names[t][i] = sbName.toString();
		scores[t][i] = iNewScore;
		iNewTable = t;
		iNewRow = i;
		saveTable(t);
		mode = GameDef.MODE_SHOW_SCORES;
	}

	private void slide(int dir) {
		iDir = dir;
		VKey.keyPressed();
	}

	/**
	 * The left soft key is back (its icon), the right one clears the name. Soft-button taps come
	 * here as keys from WholeGame.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == iKeyLeftSoft)
			renderer.hideScorePosting();
		else if (mode == GameDef.MODE_SHOW_SCORES) {
			if (WholeGame.key_left && activeTable > 0)
				activeTable--;
			else if (WholeGame.key_right && activeTable < counts.length - 1)
				activeTable++;
		} else if (keyCode == iKeyRightSoft)
			sbName.setLength(0);
		else if (WholeGame.key_fire)
			addChar();
		else if (WholeGame.key_left || WholeGame.key_right)
			slide(WholeGame.key_left ? -1 : 1);
	}

	public void keyReleased(int keyCode) {
		VKey.keyReleased();
	}

	public void pointerPressed(int x, int y) {
		// soft-button taps reach keyPressed as keys as well
		if (Resources.bLeftButtonPressed(x, y) || Resources.bRightButtonPressed(x, y))
			return;
		if (mode == GameDef.MODE_SHOW_SCORES) {
			// the arrows WholeGame draws at both edges, over the table's sides
			int aw = Resources.sprArrowsG.getWidth();
			if (y >= iY && y < iY + iH) {
				if (x < aw && activeTable > 0)
					activeTable--;
				else if (x >= GameDef._WIDTH - aw && activeTable < counts.length - 1)
					activeTable++;
			}
		} else if (y >= iBtnY && y < iBtnY + iBtnH && x >= iX && x < iX + iW) {
			if (x < iX + (iW >> 1))
				storeName();
			else
				sbName.setLength(0);
		} else if (VKey.isVKeyLeft(x, y))
			slide(-1);
		else if (VKey.isVKeyRight(x, y))
			slide(1);
		else if (VKey.isVKeySelect(x, y))
			addChar();
	}

	public void pointerReleased(int x, int y) {
		VKey.keyReleased();
	}

	private void paintButton(Graphics g, int x, int id) {
		renderer.paintBorderEdit(g, x, iBtnY, iW >> 1, iBtnH, this);
		g.drawString(renderer.getString(id), x + (iW >> 2), iBtnY + ((iBtnH - font.getHeight()) >> 1), TOP_CENTER);
	}

	public void paintX(Graphics g) {
		renderer.paintScoreBackground(g, this);
		boolean show = mode == GameDef.MODE_SHOW_SCORES;
		if (renderer.canPaintTable()) {
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
			g.setFont(font);
			int fh = font.getHeight();
			if (show) {
				int rh = iH / TABLE_SIZE, bs = renderer.getBorderScoreItemSize() + 2;
				for (int i = 0; i < TABLE_SIZE; i++) {
					int ry = iY + i * rh, ty = ry + ((rh - fh) >> 1);
					// the entry just made is drawn as the local, active row
					boolean bNew = activeTable == iNewTable && i == iNewRow;
					renderer.paintBorderScoreItem(g, iX, ry, iW, rh, i, bNew, bNew, this);
					g.drawRect(iX + 1, ry + 1, iW - 2, rh - 2);
					g.setColor(COLOR_TEXT);
					g.drawString((i + 1) + ".", iX + bs, ty, TOP_LEFT);
					if (i < counts[activeTable]) {
						g.drawString(names[activeTable][i], iX + bs + font.stringWidth("00. "), ty, TOP_LEFT);
						g.drawString("" + scores[activeTable][i], iX + iW - bs, ty, Graphics.TOP | Graphics.RIGHT);
					}
				}
			} else {
				int cx = iX + (iW >> 1), be = renderer.getBorderEditSize();
				g.setColor(COLOR_TEXT);
				g.drawString(renderer.getString(GameDef.STRING_ENTER_NAME), cx, editNameTextY, TOP_CENTER);
				renderer.paintBorderEdit(g, iX, editNameBoxY, iW, fh + (be << 1), this);
				g.drawString(sbName.toString(), cx, editNameBoxY + be, TOP_CENTER);
				VKey.updateKeyboard(iDir < 0, iDir > 0);
				VKey.paint(g);
				g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
				paintButton(g, iX, GameDef.STRING_OK);
				paintButton(g, cx, GameDef.STRING_CLEAR);
			}
		}
		renderer.paintLeftButton(g, renderer.getString(GameDef.STRING_BACK), this);
		renderer.paintRightButton(g, show ? "" : renderer.getString(GameDef.STRING_CLEAR), this);
	}
}
