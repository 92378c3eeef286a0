package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Hiding the app during play stops the music and pauses to the in-game options; returning brings the music back. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HideTest {

	@Test
	public void hideAndReturn() throws Exception {
		MusicTest.start();
		PauseTest.play();
		Play.waitMs(300);
		assertTrue(MusicTest.music().startsWith("story"));
		Play.step("pause");
		Play.at(9);
		assertNull(MusicTest.music());
		Play.step("resume");
		Play.waitMs(300);
		assertEquals(9, WholeGame.mode);
		assertTrue(MusicTest.music().startsWith("story"));
		Play.go(450, 770, 20);
	}
}
