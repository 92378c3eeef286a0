package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Job 6: the three arcade types start and shoot; a lost game shows score, bubbles and time. */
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
			Play.go(240, 368, 23);
			Play.go(30, 770, 3);
		}
		startArcade(337, 0);
		for (int i = 0; i < 40 && WholeGame.mode == 18; i++)
			shoot();
		assertTrue(Play.until(19, 10000));
		Level l = WholeGame.level;
		String over = WholeGame.sbTexts.toString(), time = String.format("%02d:%02d", l.iLevelTimer / 60000, l.iLevelTimer / 1000 % 60);
		assertTrue(over, l.iLevelTimer > 0 && over.contains("\n" + l.player.iScore + "\n") && over.contains("\n" + l.lArcadeBubbles + "\n")
				&& over.endsWith("\n" + time));
	}
}
