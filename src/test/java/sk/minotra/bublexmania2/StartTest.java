package sk.minotra.bublexmania2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The app starts through loading and the logo into the main menu. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void reachesTheMainMenu() throws Exception {
		Play.start("480x800", "en");
		assertTrue(Play.until(1, 15000));
		assertTrue(Play.until(3, 15000));
	}
}
