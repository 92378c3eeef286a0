package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * With levels 1-49 done (STATS prepared), winning level 50 leads to the ending (30), its
 * text (31) and the main menu. Level 50's snake is random and too quick to clear under the test
 * host, so in its intro the test shortens it to one colour, which a single real shot clears.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndingTest {

	@Test
	public void lastLevelWonShowsTheEnding() throws Exception {
		Play.start("480x800", "en");
		assertTrue(Play.until(3, 20000));
		stats(49);
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		for (int s = 1; s <= 4; s++) {
			Play.tap(470, 600);
			int screen = s;
			assertTrue(Play.until(() -> WholeGame.level.iScreenCounter == screen));
		}
		StoryTest.startLevel(9);
		Perls p = WholeGame.level.perls;
		java.util.Arrays.fill(p.iaZumaPerls, -1979);
		java.util.Arrays.fill(p.iaZumaPerls, 0, 22, p.iPreparedPerl);
		p.iZumaPerlsCount = 22;
		p.updatePerlsInGameArray();
		Play.go(240, 200, 20);
		assertTrue(StoryTest.ready());
		StoryTest.shoot(90);
		assertTrue(Play.until(21, 15000));
		assertTrue(WholeGame.level.bStoryCompleted);
		assertEquals(1, RecordStore.openRecordStore("STATS", false).getRecord(1)[32]); // saved as completed
		Play.go(30, 790, 30);
		assertTrue(Play.until(() -> java.util.Arrays.stream(X.canvas.iaRadiusTrophies).allMatch(r -> r <= 0))); // the awards fly in
		assertEquals(WholeGame.level.totalScore(), X.canvas.iEndingScore);
		Play.go(420, 790, 31);
		Play.go(420, 790, 3);
	}

	/** Writes STATS (Level.saveGameStats' layout) with levels 0..done-1 won with silver, level done open, three awards. */
	static void stats(int done) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.write(new byte[41]);
		for (int i = 49; i >= 0; i--) {
			boolean won = i < done;
			d.writeInt(won ? 1000 : 0);
			d.writeInt(0);
			d.writeInt(won ? 30000 : -1);
			d.writeInt(0);
			d.write(new byte[] { 0, (byte) (won ? 1 : -1), (byte) (won ? 1 : 0) });
			d.writeInt(i <= done ? 1 : 0);
			d.writeInt(won ? 2 : 0);
		}
		d.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1 }); // written from the last award down
		RecordStore.deleteRecordStore("STATS");
		RecordStore.openRecordStore("STATS", true).addRecord(b.toByteArray(), 0, b.size());
	}
}
