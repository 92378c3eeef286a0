package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the in-game options of a story level: resume, help, music, restart (cancel, confirm), map, main menu. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	@Test
	public void inGameOptions() throws Exception {
		Play.start("480x800", "en");
		at(3);
		play();
		tap(30, 770, 9);
		tap(450, 770, 20);
		tap(30, 770, 9);
		tap(240, 461, 7);
		tap(450, 770, 9);
		Play.step("tap 240 523");
		assertFalse(Sounds.musicOn);
		Play.step("tap 240 523");
		assertTrue(Sounds.musicOn);
		tap(240, 275, 23);
		tap(450, 770, 9);
		tap(240, 275, 23);
		tap(30, 770, 14);
		tap(240, 200, 39);
		tap(240, 200, 18);
		tap(30, 770, 9);
		tap(240, 337, 23);
		tap(30, 770, 11);
		play();
		tap(30, 770, 9);
		tap(240, 399, 23);
		tap(30, 770, 3);
	}

	/** From the main menu or the map into level 1 in play. */
	static void play() throws Exception {
		if (WholeGame.mode == 3) {
			tap(240, 306, 38);
			tap(240, 306, 11);
		}
		tap(60, 90, 14);
		tap(240, 200, 39);
		tap(240, 200, 18);
	}

	static void tap(int x, int y, int mode) throws Exception {
		Play.step("tap " + x + " " + y);
		at(mode);
	}

	/** Waits for the mode and for its opening animation to end (menus take taps only then). */
	static void at(int mode) throws Exception {
		assertTrue("mode " + mode + ", at " + WholeGame.mode, Play.until(mode, 30000));
		for (int i = 0; i < 200 && X.canvas.menuState == 1; i++)
			Play.waitMs(50);
		assertEquals(mode, WholeGame.mode);
	}
}
