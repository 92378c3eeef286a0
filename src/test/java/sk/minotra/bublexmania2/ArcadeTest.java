package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The three arcade types start and shoot; a lost game shows score, bubbles and time. The
 * zuma snake takes no shot while a pop is pending; a classic run left through the menu is saved
 * and comes back (mode 29) with its perl where it was; a short saved run starts afresh, keeping
 * the story's progress.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcadeTest {

	/** From the main menu: Play > Arcade > the type's row, then past the hint into play. */
	static void startArcade(int rowY, int type) throws Exception {
		Play.go(240, 306, 38);
		Play.go(240, 368, 37);
		Play.go(240, rowY, 16);
		Play.go(240, 200, 18);
		assertEquals(type, WholeGame.level.iArcadeType);
	}

	/** Taps straight up until a perl leaves the shooter (it is not loaded at once). */
	static void shoot() throws Exception {
		int shots = WholeGame.level.player.getPlayerShootCount();
		for (int i = 0; i < 20 && WholeGame.level.player.getPlayerShootCount() == shots && WholeGame.mode == 18; i++)
			Play.step("tap 240 266");
	}

	@Test
	public void threeTypesPlayAndClassicEnds() throws Exception {
		Play.start("480x800", "en");
		assertTrue(Play.until(3, 30000));
		// {row y, arcade type, board type}: zuma and drop-down, left through pause > menu
		int[][] types = { { 399, 1, 3 }, { 461, 2, 6 } };
		for (int[] t : types) {
			startArcade(t[0], t[1]);
			assertEquals(t[2], WholeGame.level.perls.iLevelType);
			shoot();
			assertTrue(WholeGame.level.player.getPlayerShootCount() > 0);
			assertEquals(18, WholeGame.mode);
			Play.step("key 4");
			assertTrue(Play.until(9, 5000));
			if (t[1] == 1) {
				Perls p = WholeGame.level.perls;
				Arrays.fill(p.iaZumaPerls, -1979);
				System.arraycopy(new int[] { 1, 1, 1, 2, 3, 2 }, 0, p.iaZumaPerls, 0, 6);
				p.iZumaPerlsCount = 6;
				p.makeZumaPopping(0); // three pop
				String snake = Arrays.toString(p.iaZumaPerls);
				int end = p.iZumaEnd;
				assertFalse(p.testShootedPerl(p.iInnerLeft + 4 * p.iPerlWidth + p.getDspX(1), p.iTop, 0, 0, 0, 0, 2)); // a shot at the fifth
				assertEquals(snake, Arrays.toString(p.iaZumaPerls));
				assertEquals(end, p.iZumaEnd);
			}
			Play.go(240, 368, 23);
			Play.go(30, 770, 3);
		}
		startArcade(337, 0);
		shoot();
		assertTrue(StoryTest.ready());
		Play.step("key 4");
		assertTrue(Play.until(9, 5000));
		String perl = perl();
		Level.unlockedLevels[5] = 1;
		Play.go(240, 368, 23);
		Play.go(30, 770, 3); // saves the run
		X.canvas.setMode(29);
		assertEquals(18, WholeGame.mode);
		assertEquals(perl, perl());
		Play.step("key 4");
		assertTrue(Play.until(9, 5000));
		Play.go(240, 368, 23);
		Play.go(30, 770, 3);
		RecordStore rs = RecordStore.openRecordStore("ARCADE", false);
		rs.setRecord(1, rs.getRecord(1), 0, 10);
		X.canvas.setMode(29);
		assertEquals(18, WholeGame.mode);
		assertEquals(1, Level.unlockedLevels[5]);
		assertEquals(0, WholeGame.level.player.iScore);
		for (int i = 0; i < 40 && WholeGame.mode == 18; i++)
			shoot();
		assertTrue(Play.until(19, 10000));
		Level l = WholeGame.level;
		String over = WholeGame.sbTexts.toString(), time = String.format("%02d:%02d", l.iLevelTimer / 60000, l.iLevelTimer / 1000 % 60);
		assertTrue(over, l.iLevelTimer > 0 && over.contains("\n" + l.player.iScore + "\n") && over.contains("\n" + l.lArcadeBubbles + "\n")
				&& over.endsWith("\n" + time));
	}

	/** Where the player's perl is and how it moves. */
	static String perl() {
		Player p = WholeGame.level.player;
		return Arrays.toString(new double[] { p.perlType, p.perlXPx, p.perlYPx, p.iAbsolutPosX, p.iAbsolutPosY, p.iStartPosX, p.iStartPosY, p.iRelativePosX,
				p.iRelativePosY, p.iTestSpeedX, p.iTestSpeedY });
	}
}
