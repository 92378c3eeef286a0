package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Filling level 2 to the bottom fails it; retry plays it again, the map button leaves. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoseTest {

	@Test
	public void losesRetriesAndLeaves() throws Exception {
		StoryTest.toMap();
		StoryTest.startLevel(1);
		Play.go(240, 200, 20);
		lose();
		assertEquals(100, WholeGame.level.baLevelPlayed[1]); // a failure is recorded
		Play.go(30, 790, 14); // retry
		assertEquals(1, WholeGame.level.iLevelNum);
		assertTrue(Arrays.stream(WholeGame.level.perls.iaPerls, 3, 10).allMatch(row -> Arrays.stream(row).allMatch(v -> v == -1979))); // the board is new
		Play.go(240, 200, 20);
		lose();
		Play.go(420, 790, 11); // the map
	}

	/** Shoots each perl where it sticks lowest without making a group, until the level fails (mode 22). */
	static void lose() throws Exception {
		for (long end = System.currentTimeMillis() + 60000; WholeGame.mode == 20 && System.currentTimeMillis() < end;)
			if (StoryTest.ready() && WholeGame.mode == 20)
				StoryTest.shoot(StoryTest.pick((cell, colour) -> cell < 0 || StoryTest.group(cell, colour) >= 3 ? -1 : cell / 11));
		assertTrue(Play.until(22, 5000));
	}
}
