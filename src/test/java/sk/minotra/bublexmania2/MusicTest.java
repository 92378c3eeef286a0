package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Each screen starts its own music (the last song's player released), shots play effects
 * through the SoundPool, and music off silences both.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

	@Test
	public void musicPerScreenAndEffects() throws Exception {
		start();
		Play.waitMs(300);
		assertEquals("menu.mp3", music());
		MediaPlayer menu = player();
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		Play.waitMs(300);
		assertEquals("levelSelection.mp3", music());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
		Play.go(60, 90, 14);
		Play.waitMs(300);
		assertTrue(music(), music().startsWith("story"));
		Play.go(240, 200, 39);
		Play.go(240, 200, 20);
		Play.step("tap 140 530"); // one wall bounce (a bounce sound; two could unlock an award)
		Play.waitMs(1500);
		int plays = plays();
		assertTrue(plays > 0);
		Play.go(30, 770, 9);
		Play.step("tap 240 523");
		Play.waitMs(500);
		assertFalse(Sounds.musicOn);
		assertNull(music());
		Play.go(450, 770, 20);
		Play.step("tap 340 530");
		Play.waitMs(1500);
		assertEquals(plays, plays());
		assertNull(music());
	}

	/** Starts the game on the main menu, with music sources told apart by their place in the apk. */
	static void start() throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "sfx@" + offset);
		Play.start("480x800", "en");
		Play.at(3);
	}

	/** The file the started music player plays, or null when none plays. */
	static String music() throws Exception {
		MediaPlayer p = player();
		if (p == null || shadowOf(p).getState() != ShadowMediaPlayer.State.STARTED)
			return null;
		for (String name : WholeGame.musicFiles) {
			AssetFileDescriptor a = Play.activity.get().getAssets().openFd("sfx/" + name);
			if (shadowOf(p).getDataSource().equals(DataSource.toDataSource(a.getFileDescriptor(), a.getStartOffset(), a.getLength())))
				return name;
		}
		return "?";
	}

	static MediaPlayer player() throws Exception {
		Field f = Sounds.class.getDeclaredField("apPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(null);
	}

	static int plays() throws Exception {
		Field f = shadowOf(Sounds.pSoundPool).getClass().getDeclaredField("playedSounds");
		f.setAccessible(true);
		return ((List<?>) f.get(shadowOf(Sounds.pSoundPool))).size();
	}
}
