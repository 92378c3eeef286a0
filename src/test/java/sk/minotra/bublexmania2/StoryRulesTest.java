package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The story's rules, through Perls and Level in a running game (boards are laid while play is
 * paused, then play goes on): a group of three pops and what hung from it drops; a cleared board
 * wins; a shot that meets a perl below the last row loses; swapping opens at level 11; the next
 * level opens across screens; medals follow the score.
 * A group that rests on a floating stone stays, though a stone heads it; a level won after a
 * failure is a first completion; level 30's clock counts up.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryRulesTest {

	@Test
	public void rules() throws Exception {
		StoryTest.toMap();
		StoryTest.startLevel(0);
		Play.go(240, 200, 39);
		Play.go(240, 200, 20);
		Level l = WholeGame.level;
		Perls p = l.perls;
		int[][] b = p.iaPerls;

		Play.go(30, 790, 9); // pause
		for (int[] row : b)
			Arrays.fill(row, -1979);
		b[0][4] = b[0][5] = 0; // two reds at the top, a green hanging from them
		b[1][4] = 1;
		b[0][8] = b[1][8] = 3; // two yellows
		p.updatePerlsInGameArray();
		assertTrue(p.placePerl(0, 6, 0, 5, 0)); // a red lands beside the reds
		assertEquals(3, p.iStackedPerlsCount);
		Play.go(420, 790, 20); // play on
		assertTrue(Play.until(() -> b[1][4] == -1979 && p.iStackedPerlsCount == 0));
		assertEquals("[-1979, -1979, -1979]", Arrays.toString(Arrays.copyOfRange(b[0], 4, 7))); // the reds popped, the green fell
		assertEquals(3, b[0][8]);
		assertEquals(3, b[1][8]);
		assertEquals(20, WholeGame.mode);

		Play.go(30, 790, 9);
		p.bFloatingStones = true; // alone on the board: a stone, a red resting on a second stone
		b[0][8] = b[1][8] = -1979;
		b[2][5] = b[4][5] = 8;
		b[3][5] = 0;
		p.shakePerls();
		assertEquals(0, b[3][5]);
		b[2][5] = b[3][5] = b[4][5] = -1979;
		b[0][8] = b[1][8] = 3;
		p.bFloatingStones = false;
		assertTrue(p.placePerl(0, 9, 0, 8, 3)); // the last group
		Play.go(420, 790, 20);
		assertTrue(Play.until(21, 8000)); // a cleared board wins

		Play.go(30, 790, 14); // level 2
		Play.go(240, 200, 20);
		assertTrue(StoryTest.ready());
		Play.go(30, 790, 9);
		int shot = l.player.perlType, next = p.iPreparedPerl;
		l.swapBubbles();
		assertEquals(shot, l.player.perlType); // no swapping before level 11
		l.unlockFigures(10);
		l.swapBubbles();
		assertEquals(next, l.player.perlType);
		assertEquals(shot, p.iPreparedPerl);
		b[9][5] = 0;
		p.testShootedPerl(p.iInnerLeft + p.iPerlWidth * 11 / 2, p.iTop + p.iPerlHeight * 21 / 2, 0, 0, 0, p.iPerlHeight, 1); // under row 9, moving up into it
		assertTrue(p.bFailed);
		Play.go(420, 790, 20);
		assertTrue(Play.until(22, 8000));
		assertEquals(100, l.baLevelPlayed[1]);
		Play.go(30, 790, 14); // retry and win
		Play.go(240, 200, 20);
		assertTrue(StoryTest.ready());
		Play.go(30, 790, 9);
		for (int[] row : b)
			Arrays.fill(row, -1979);
		b[0][4] = b[0][5] = 0;
		p.updatePerlsInGameArray();
		assertTrue(p.placePerl(0, 6, 0, 5, 0));
		Play.go(420, 790, 20);
		assertTrue(Play.until(21, 8000));
		assertEquals(1, l.baLevelPlayed[1]);
		assertEquals(100 + l.timeBonus(1), l.iaLevelBonus[1]); // the first completion bonus

		l.iSelectorX = 4; // won level 10 opens level 11, the first of the next screen
		l.iSelectorY = 1;
		l.iScreenCounter = 0;
		l.updateLevelStatus();
		assertEquals(10, l.iLevelNum);
		assertEquals(1, l.iScreenCounter);
		assertEquals(1, Level.unlockedLevels[10]);
		int[] scores = { 999, 1000, 1199, 1200 }, medals = { 2, 1, 1, 0 }; // level 1: gold from 1200, silver from 1000
		for (int i = 0; i < scores.length; i++) {
			l.iaLevelScore[0] = scores[i];
			assertEquals(medals[i], l.getMedal(0));
		}
		l.iLevelNum = 29;
		l.initTime();
		l.updateTime();
		assertEquals(20, l.iLevelTimer);
	}
}
