/*
 * Plants progress in the game's store and in static level fields, then works the options screen:
 * music is toggled off and back on, a reset is confirmed, and the map is reopened to check that
 * only starting values remain.
 */
package sk.minotra.bublexmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Options turn the music off and on, and reset all progress after confirming. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

	@Test
	public void musicAndReset() throws Exception {
		MusicTest.start();
		// progress to lose: a high score, and on the map an open level 10, stars and an achievement, saved on leaving it
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// Same layout the score table is read back with: an entry count, then a UTF name and an
		// int score for each entry.
		d.writeByte(1);
		d.writeUTF("ABC");
		d.writeInt(900);
		RecordStore.openRecordStore(GameDef.GAME_NAME, true).addRecord(b.toByteArray(), 0, b.size());
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		Level.unlockedLevels[9] = 1;
		Level.levelStars[0] = 3;
		WholeGame.level.baAchievements[0] = 1;
		Play.go(450, 770, 3);

		// Mode 8 is the options screen; the same tap first turns music off, then on again.
		Play.go(240, 430, 8);
		Play.step("tap 240 368");
		assertFalse(Sounds.musicOn);
		assertNull(MusicTest.music());
		Play.step("tap 240 368");
		Play.waitMs(300);
		assertTrue(Sounds.musicOn);
		assertEquals("menu.mp3", MusicTest.music());

		Play.go(240, 430, 23);
		Play.go(30, 770, 3);
		// A first byte of 0 means the stored table now holds no entries.
		assertEquals(0, RecordStore.openRecordStore(GameDef.GAME_NAME, false).getRecord(1)[0]);
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		int[] open = new int[Level.unlockedLevels.length];
		// After the reset only the first three levels stay open.
		open[0] = open[1] = open[2] = 1;
		assertArrayEquals(open, Level.unlockedLevels);
		assertArrayEquals(new int[open.length], Level.levelStars);
		assertArrayEquals(new byte[12], WholeGame.level.baAchievements);
	}
}
