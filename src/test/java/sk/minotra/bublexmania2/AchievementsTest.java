/*
 * Writes a STATS record by hand, enters a story level, taps the swap spot twenty times, then reads
 * the stored record and opens the achievements grid to check the unlocked entry.
 */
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
 * 20 swaps in level 11 (swapping opens from there) unlock achievement 1: the award shows (mode 24) and
 * STATS keeps it; the achievements grid then shows its text.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsTest {

	@Test
	public void swapsUnlockAnAchievement() throws Exception {
		Play.start("480x800", "en");
		Play.at(3);
		// STATS as Level.saveGameStats writes it, with levels 1 to 11 open; the story reloads it.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// Layout: 41 zero bytes, then 50 level entries from 49 down to 0 (19 zero bytes, an int of
		// 1 for levels 0 to 10, a zero int), then 12 award bytes: 41 + 50 × 27 + 12 = 1403 bytes.
		d.write(new byte[41]);
		for (int i = 49; i >= 0; i--) {
			d.write(new byte[19]);
			d.writeInt(i <= 10 ? 1 : 0);
			d.writeInt(0);
		}
		d.write(new byte[12]);
		Level.deleteSavedGame("STATS");
		RecordStore.openRecordStore("STATS", true).addRecord(b.toByteArray(), 0, b.size());
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		Play.step("tap 470 600");
		Play.until(() -> WholeGame.level.iScreenCounter == 1, 5000);
		Play.go(60, 90, 14);
		// iLevelNum counts from zero, so 10 is level 11.
		assertEquals(10, WholeGame.level.iLevelNum);
		Play.go(240, 200, 39);
		Play.go(240, 200, 20);
		for (int i = 0; i < 20; i++)
			Play.step("tap 400 760");
		Play.at(24);
		RecordStore rs = RecordStore.openRecordStore("STATS", false);
		// Reading the enumeration's first id means the check does not depend on the id addRecord
		// gave.
		byte[] r = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
		// Awards are stored from the last one down, so the second-to-last byte is award 1.
		assertEquals(1, r[r.length - 2]);
		Play.go(450, 770, 20);
		Play.go(30, 770, 9);
		Play.go(240, 399, 23);
		Play.go(30, 770, 3);
		Play.go(240, 306, 38);
		Play.go(240, 430, 5);
		Play.step("tap 100 290");
		assertEquals(1, X.canvas.selectedMenuItem);
		assertEquals(1, WholeGame.level.baAchievements[1]);
		// The grid's first wrapped line must start the TR1 text.
		assertTrue(X.texts.getHashedString("TR1").startsWith((String) Txt.vLines.firstElement()));
	}
}
