package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Help opens the instructions, the page strips turn the pages, back returns to the menu. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstructionsTest {

	@Test
	public void pagesThroughTheInstructions() throws Exception {
		Play.start("480x800", "en");
		Play.at(3);
		Play.go(240, 368, 7);
		WholeGame g = X.canvas;
		assertTrue(g.hintPages > 1);
		assertEquals(0, g.hintPage);
		Play.step("tap 240 680");
		assertEquals(1, g.hintPage);
		Play.step("tap 240 20");
		assertEquals(0, g.hintPage);
		Play.go(450, 770, 3);
	}
}
