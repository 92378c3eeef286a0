package sk.minotra.bublexmania2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The in-game options of a story level: resume, help, music, restart (cancel, confirm), map, main menu. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	@Test
	public void inGameOptions() throws Exception {
		Play.start("480x800", "en");
		Play.at(3);
		play();
		Play.go(30, 770, 9);
		Play.go(450, 770, 20);
		Play.go(30, 770, 9);
		Play.go(240, 461, 7);
		Play.go(450, 770, 9);
		Play.step("tap 240 523");
		assertFalse(Sounds.musicOn);
		Play.step("tap 240 523");
		assertTrue(Sounds.musicOn);
		Play.go(240, 275, 23);
		Play.go(450, 770, 9);
		Play.go(240, 275, 23);
		Play.go(30, 770, 14);
		Play.go(240, 200, 39);
		Play.go(240, 200, 20);
		Play.go(30, 770, 9);
		Play.go(240, 337, 23);
		Play.go(30, 770, 11);
		play();
		Play.go(30, 770, 9);
		Play.go(240, 399, 23);
		Play.go(30, 770, 3);
	}

	/** From the main menu or the map into level 1 in play. */
	static void play() throws Exception {
		if (WholeGame.mode == 3) {
			Play.go(240, 306, 38);
			Play.go(240, 306, 11);
		}
		Play.go(60, 90, 14);
		Play.go(240, 200, 39);
		Play.go(240, 200, 20);
	}
}
