package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The menu texts come from the device language; an unsupported language falls back to English. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	@Test
	public void menuFollowsTheDeviceLanguage() throws Exception {
		Play.start("480x800", "de");
		assertTrue(Play.until(3, 30000));
		assertEquals("/assets/lang/de/m.cs", Texts.STRING_BIN);
		assertEquals("Spielen", X.texts.getHashedString("MENU_1"));
		// The game reads the language when it starts (mode 25); read it again as Japanese.
		RuntimeEnvironment.setQualifiers("+ja");
		X.canvas.setAppLanguage();
		assertEquals("/assets/lang/en/m.cs", Texts.STRING_BIN);
		assertEquals("Play", X.texts.getHashedString("MENU_1"));
	}
}
