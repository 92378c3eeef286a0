package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** A qualifying arcade score asks for a name on the letter strip and stands in its table; tables switch. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreTest {

	@Test
	public void nameEnteredAndTablesSwitch() throws Exception {
		Play.start("480x800", "en");
		assertTrue(Play.until(3, 30000));
		ArcadeTest.startArcade(461, 2);
		// drop-down: aim at a falling rock until one is hit, then let the next ones reach the bottom
		Perls p = WholeGame.level.perls;
		for (int k = 0; k < 300 && WholeGame.level.player.iScore == 0 && WholeGame.mode == 18; k++) {
			Play.waitMs(100);
			for (int i = 0; i < p.iPerlsInLine; i++)
				if (p.iaPerls[0][i] != -1979 && (p.iaPerls[2][i] >> 2) > 60 && (p.iaPerls[2][i] >> 2) < 500) {
					Play.step("tap " + (p.iaPerls[1][i] + p.iPerlWidth / 2) + " " + ((p.iaPerls[2][i] >> 2) + p.iPerlWidth));
					break;
				}
		}
		int score = WholeGame.level.player.iScore;
		assertTrue(score > 0);
		assertTrue(Play.until(19, 60000));
		Play.go(450, 770, 26);
		ScorePosting sp = WholeGame.scorePosting;
		assertEquals(GameDef.MODE_GET_NAME, sp.mode);
		Play.waitMs(1000);
		// the letter in the selector, then one slide right and the next letter
		char a = VKey.getChar();
		Play.step("tap 240 150");
		Play.step("tap 440 150");
		Play.until(() -> VKey.getChar() != a, 2000);
		Play.step("tap 240 150");
		Play.step("tap 128 240");
		assertEquals(GameDef.MODE_SHOW_SCORES, sp.mode);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore(GameDef.GAME_NAME, false).getRecord(3)));
		assertEquals(1, in.readByte());
		assertEquals("" + a + (char) (a + 1), in.readUTF());
		assertEquals(score, in.readInt());
		// tables: the left arrow, then the D-pad keys
		Play.step("tap 20 370");
		assertEquals(1, sp.activeTable);
		Play.step("key 21");
		assertEquals(0, sp.activeTable);
		Play.step("key 22");
		assertEquals(1, sp.activeTable);
		Play.go(30, 770, 38);
	}
}
