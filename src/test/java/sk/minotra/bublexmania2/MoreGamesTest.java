package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Nook and kindle builds show a fifth main-menu row that opens the more-games page in the browser. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGamesTest {

	@Test
	public void opensTheMoreGamesPage() throws Exception {
		// X() sets the flags from the package name (".nook", ".kindle") and never clears them.
		X.bNook = true;
		Play.start("480x800", "en");
		Play.at(3);
		Play.step("tap 240 523");
		Play.waitMs(1500);
		Intent i = shadowOf(Play.activity.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://moregames.example/", i.getDataString());
		X.bNook = false;
		X.bKindle = true;
		Play.at(3);
		Play.step("tap 240 523");
		Play.waitMs(1500);
		i = shadowOf(Play.activity.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://moregames.example/buymore/go", i.getDataString());
	}
}
