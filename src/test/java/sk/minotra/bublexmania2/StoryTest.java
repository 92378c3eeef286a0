package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.IntBinaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The level map (locked shells, scrolling), level 1's intro and tutorial, and a shot aimed
 * by dragging and fired on release. The static helpers play the game for the other story tests.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryTest {

	@Test
	public void selectsLevelOneAndShoots() throws Exception {
		toMap();
		Play.tap(330, 90); // "04" is locked
		Play.tap(330, 90);
		assertEquals(11, WholeGame.mode);
		Play.tap(470, 600); // next screen
		assertTrue(Play.until(() -> WholeGame.level.iScreenCounter == 1));
		Play.tap(10, 600);
		assertTrue(Play.until(() -> WholeGame.level.iScreenCounter == 0));
		startLevel(0);
		Play.go(240, 200, 39); // level 1 opens with the tutorial
		Play.go(240, 200, 20);
		assertTrue(ready());
		String board = board();
		shoot(80);
		assertTrue(Play.until(() -> !board.equals(board())));
	}

	/** Starts the game and opens the level map (mode 11). */
	static void toMap() throws Exception {
		Play.start("480x800", "en");
		assertTrue(Play.until(3, 20000));
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
	}

	/** On the map, opens the intro of level n of the current screen (a tap selects, a tap on the selection opens). */
	static void startLevel(int n) throws Exception {
		int x = 60 + n % 5 * 90, y = 90 + n % 10 / 5 * 90;
		Play.tap(x, y);
		if (!Play.until(14, 1500))
			Play.tap(x, y);
		assertTrue(Play.until(14, 5000));
		assertEquals(WholeGame.level.iScreenCounter * 10 + n, WholeGame.level.iLevelNum);
	}

	/** The shooter holds a perl at rest and nothing pops or falls. */
	static boolean ready() throws Exception {
		return Play.until(() -> {
			Level l = WholeGame.level;
			return WholeGame.mode != 18 && WholeGame.mode != 20 || l.player.perlType != -1979 && l.player.perlSpd == 0 && l.player.playerMode == 0
					&& l.perls.iStackedPerlsCount == 0 && !l.perls.bShakePerlsNeeded;
		});
	}

	static String board() {
		return java.util.Arrays.deepToString(WholeGame.level.perls.iaPerls);
	}

	/** Aims by dragging to the angle a (90 is straight up), shoots on release and waits for the launch. */
	static void shoot(int a) throws Exception {
		Player p = WholeGame.level.player;
		int r = GameDef._WIDTH * 5 / 8, x = p.getBasePerlPosX(), y = p.getBasePerlPosY(), dx = (int) Math.round(r * Math.cos(Math.toRadians(a))), dy = (int) Math.round(r * Math.sin(Math.toRadians(a)));
		int shots = p.shootCounter;
		Play.step("drag " + (x - dx / 3) + " " + (y - dy / 3) + " " + (x - dx) + " " + (y - dy));
		assertTrue(Play.until(() -> p.shootCounter != shots || WholeGame.mode != 18 && WholeGame.mode != 20));
	}

	/** The angle in 15..165 with the highest score(cell the shot sticks in, colour shot); straight up wins ties. */
	static int pick(IntBinaryOperator score) {
		int best = 90, top = Integer.MIN_VALUE;
		for (int a = 15; a <= 165; a++) {
			int s = score.applyAsInt(land(a), WholeGame.level.player.perlType);
			if (s > top || s == top && Math.abs(a - 90) < Math.abs(best - 90)) {
				top = s;
				best = a;
			}
		}
		return best;
	}

	static int val(int r, int c) {
		return r < 0 || r > 9 || c < 0 || c > 10 ? -1979 : WholeGame.level.perls.getPerlVal(r, c);
	}

	/** The cell (row * 11 + col) a shot at angle a sticks in, stepped as Player and Perls step it; -1 if it bounces or leaves. */
	static int land(int a) {
		Perls p = WholeGame.level.perls;
		Player pl = WholeGame.level.player;
		double v = Resources.REAL_W == 480 ? 27 : Resources.REAL_W == 240 ? 12 : 20, sx = Math.cos(Math.toRadians(a)) * v, sy = Math.sin(Math.toRadians(a)) * v;
		int pw = p.iPerlWidth, last = -1;
		for (int n = 1; n < 200; n++) {
			int ax = pl.iStartPosX - (int) (n * sx);
			if (ax - pw / 2 <= p.iLeft || ax + pw / 2 >= p.iRight)
				return -1;
			int r = (pl.iStartPosY - (int) (n * sy) - p.iTop) / p.iPerlHeight, c = (ax - p.iInnerLeft + (r % 2 == 0 ? pw / 2 : 0)) / pw;
			int nr = (pl.iStartPosY - (int) ((n + 1) * sy) - p.iTop) / p.iPerlHeight, nc = (pl.iStartPosX - (int) ((n + 1) * sx) - p.iInnerLeft + (nr % 2 == 0 ? pw / 2 : 0)) / pw;
			if (r < 0 || nr < 0)
				return -1;
			if (r > 9 || nr > 9 || c > 10 || nc > 10)
				continue;
			if (val(nr, nc) != -1979)
				return val(r, c) == -1979 ? r * 11 + c : last;
			last = r * 11 + c;
		}
		return -1;
	}

	/** Perls of colour k that a perl in cell l touches, and theirs (enough to tell a group of 3). */
	static int group(int l, int k) {
		int g = 1;
		for (int[] n : near(l / 11, l % 11))
			if (val(n[0], n[1]) == k) {
				g++;
				for (int[] m : near(n[0], n[1]))
					if (val(m[0], m[1]) == k && m[0] * 11 + m[1] != l)
						g++;
			}
		return g;
	}

	static int[][] near(int r, int c) {
		int d = r % 2 == 0 ? -1 : 1;
		return new int[][] { { r, c - 1 }, { r, c + 1 }, { r - 1, c }, { r - 1, c + d }, { r + 1, c }, { r + 1, c + d } };
	}
}
