package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Clearing level 3 shows the stats panel with the medal, opens level 4 and saves both. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WinTest {

	@Test
	public void winsLevelThree() throws Exception {
		StoryTest.toMap();
		assertEquals(0, Level.unlockedLevels[3]);
		StoryTest.startLevel(2);
		Play.go(240, 200, 20);
		clear();
		Level l = WholeGame.level;
		int medal = l.baLevelMedal[2];
		assertTrue(medal >= 0 && medal <= 2);
		assertEquals("#m" + medal, l.vecStatsRight.elementAt(3));
		assertEquals(3 - medal, Level.levelStars[2]);
		assertTrue(l.vecStatsRight.contains("+100")); // first completion bonus
		assertEquals(l.player.iScore + l.iaLevelBonus[2], l.iaLevelScore[2]);
		Play.go(420, 790, 11); // the map, level 4 open and selected
		assertEquals(1, Level.unlockedLevels[3]);
		assertEquals(3, l.iLevelNum);
		Play.go(420, 790, 3); // leaving the map saves
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("STATS", false).getRecord(1)));
		d.skipBytes(41 + (49 - 3) * 27 + 19); // Level.saveGameStats: header, levels 49..4, level 4 up to its unlock flag
		assertEquals(1, d.readInt()); // level 4 unlocked
		d.skipBytes(4 + 17); // level 4's stars; level 3's score, bonus, time, perls, lock
		assertEquals(medal, d.readByte()); // level 3's medal
		assertEquals(1, d.readByte()); // played once
	}

	/** Plays until the level is won (mode 21), each shot at the angle that joins the largest group of its colour. */
	static void clear() throws Exception {
		for (long end = System.currentTimeMillis() + 60000; WholeGame.mode != 21 && System.currentTimeMillis() < end;)
			if (WholeGame.mode == 24)
				Play.tap(450, 790); // an award shown during play
			else if (StoryTest.ready() && (WholeGame.mode == 18 || WholeGame.mode == 20))
				StoryTest.shoot(StoryTest.pick((cell, colour) -> cell < 0 ? 0 : StoryTest.group(cell, colour)));
		assertTrue(Play.until(21, 5000));
	}
}
