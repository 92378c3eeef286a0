package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The high-score rules: best first, a full table refuses a low score, kept in the store, reset empties. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreRulesTest {

	/** Name entry as the player does it: the letter in the selector, then OK. */
	static void enter(ScorePosting sp, int score) {
		sp.prepareForGetNewName(score);
		int y = VKey.getPosKeyboard();
		sp.pointerPressed(GameDef._WIDTH / 2, y + 5);
		sp.pointerPressed(GameDef._WIDTH / 4, y + 4 * sp.font.getHeight());
	}

	/** Table t as stored: "name score," per entry. */
	static String stored(int t) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore(GameDef.GAME_NAME, false).getRecord(t + 1)));
		StringBuilder s = new StringBuilder();
		for (int n = in.readByte(); n > 0; n--)
			s.append(in.readUTF()).append(' ').append(in.readInt()).append(',');
		return s.toString();
	}

	static ScorePosting table(int t) {
		X.canvas.createScorePosting();
		WholeGame.scorePosting.activeTable = t;
		return WholeGame.scorePosting;
	}

	@Test
	public void orderQualificationStoreAndReset() throws Exception {
		Play.start("480x800", "en");
		assertTrue(Play.until(1, 30000));
		ScorePosting sp = table(1);
		for (int s : new int[] { 30, 50, 10, 40, 20, 60, 80, 70, 100, 90 })
			enter(sp, s);
		assertFalse(sp.isScoreForTable(10));
		assertTrue(sp.isScoreForTable(55));
		enter(sp, 55);
		String n = VKey.getChar() + " ";
		assertEquals(String.format("%1$s100,%1$s90,%1$s80,%1$s70,%1$s60,%1$s55,%1$s50,%1$s40,%1$s30,%1$s20,", n), stored(1));
		assertEquals("", stored(0));
		// a restart: a new ScorePosting reads the full table back from the store
		sp = table(1);
		assertFalse(sp.isScoreForTable(20));
		enter(sp, 21);
		assertEquals(String.format("%1$s100,%1$s90,%1$s80,%1$s70,%1$s60,%1$s55,%1$s50,%1$s40,%1$s30,%1$s21,", n), stored(1));
		sp.resetTables();
		assertEquals("", stored(1));
	}
}
