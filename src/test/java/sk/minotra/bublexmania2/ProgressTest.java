/*
 * Saves the music setting and map progress through the game's menus, then imitates a restart by
 * dropping the record stores held in memory and resetting fields, so the values checked afterwards
 * must come from the files in the app's files directory.
 */
package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The music setting and story progress (unlocks, stars, scores, achievements) survive a restart. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {

	@Test
	public void progressSurvivesARestart() throws Exception {
		Play.start("480x800", "en");
		Play.at(3);
		Play.go(240, 430, 8);
		// Turns music off in the options, so the stored setting differs from the true value forced
		// before reloading.
		Play.step("tap 240 368");
		Play.go(450, 770, 3);
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		Level.unlockedLevels[5] = 1;
		Level.levelStars[1] = 2;
		WholeGame.level.iaLevelScore[1] = 1234;
		WholeGame.level.baAchievements[3] = 1;
		Play.go(450, 770, 3);

		// a restart: the stores are read again from their files, and the game's loaders fill what was cleared
		File files = Play.activity.get().getFilesDir();
		assertTrue(new File(files, "rms_A").isFile() && new File(files, "rms_STATS").isFile());
		Field stores = RecordStore.class.getDeclaredField("stores");
		stores.setAccessible(true);
		((Map<?, ?>) stores.get(null)).clear();
		Sounds.musicOn = true;
		// Zeroed so that their return after reopening the map can only come from the loaded store.
		Level.unlockedLevels[5] = Level.levelStars[1] = 0;
		State.loadSettings();
		assertFalse(Sounds.musicOn);
		Play.go(240, 306, 38);
		Play.go(240, 306, 11);
		assertEquals(1, Level.unlockedLevels[5]);
		assertEquals(2, Level.levelStars[1]);
		assertEquals(1234, WholeGame.level.iaLevelScore[1]);
		assertEquals(1, WholeGame.level.baAchievements[3]);
	}
}
