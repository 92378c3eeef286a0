package sk.minotra.bublexmania2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's right soft key closes the menu and the app ends its activity. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {

	@Test
	public void quitFinishesTheActivity() throws Exception {
		Play.start("480x800", "en");
		Play.at(3);
		Play.step("tap 450 770");
		assertTrue(Play.until(0, 10000));
		assertTrue(Play.until(() -> Play.activity.get().isFinishing(), 5000));
	}
}
