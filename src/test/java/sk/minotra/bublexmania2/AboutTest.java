package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** About shows the logo and the version from MIDlet-Version; back returns to the menu. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

	@Test
	public void showsTheVersion() throws Exception {
		Play.start("480x800", "en");
		Play.at(3);
		Play.go(240, 492, 34);
		assertTrue(Resources.imgAboutLogo.getWidth() > 0);
		assertEquals("v 1.0.0", ((String) Txt.vLines.lastElement()).trim());
		Play.go(450, 770, 3);
	}
}
