package sk.minotra.bublexmania2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import inlogic.android.app.InlogicMidletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: starts the launcher activity under Robolectric and runs the steps of -Dsteps
 * ("wait MS; tap X Y; drag X1 Y1 X2 Y2; key CODE; shot NAME; pause; resume"), taps in game
 * coordinates. Options: -Dsize=480x800, -Dlocale=en, -Dfresh=true. The app's files are kept in
 * target/play/data between runs. The tests drive the game through the same methods.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	static final File OUT = new File("target/play");

	static ActivityController<InlogicMidletActivity> activity;

	@Test
	public void play() throws Exception {
		File data = new File(OUT, "data");
		if (Boolean.getBoolean("fresh"))
			delete(data);
		copy(data, RuntimeEnvironment.getApplication().getFilesDir());
		start(System.getProperty("size", "480x800"), System.getProperty("locale", "en"));
		for (String step : System.getProperty("steps", "wait 9000; shot menu").split(";"))
			if (!step.isBlank()) {
				step(step.trim());
				System.out.println(step.trim() + " -> mode " + WholeGame.mode);
			}
		copy(RuntimeEnvironment.getApplication().getFilesDir(), data);
	}

	/** Starts the activity on a screen of the given size ("480x800") and language ("de"). */
	static void start(String size, String locale) {
		String[] wh = size.split("x");
		RuntimeEnvironment.setQualifiers(locale + "-w" + wh[0] + "dp-h" + wh[1] + "dp-port-mdpi");
		Locale.setDefault(new Locale(locale));
		ShadowMediaPlayer.setMediaInfoProvider(source -> media(1000));
		activity = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
	}

	/**
	 * Media of the given length. Robolectric's own end of media, on a looping player, queues the next
	 * end twice (once as it starts over, once as the event ends), so the main looper's queue doubled
	 * at each loop until the game stopped; this end drops the copies before it starts over.
	 */
	static ShadowMediaPlayer.MediaInfo media(int ms) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
		info.events.clear();
		info.scheduleEventAtOffset(ms, (mp, smp) -> {
			smp.doStop();
			if (mp.isLooping()) {
				smp.setCurrentPosition(0);
				smp.doStart();
			} else
				smp.invokeCompletionListener();
		});
		return info;
	}

	static void step(String step) throws Exception {
		String[] a = step.split("\\s+");
		switch (a[0]) {
		case "wait":
			waitMs(Long.parseLong(a[1]));
			break;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
			touch(MotionEvent.ACTION_UP, a[1], a[2]);
			waitMs(300);
			break;
		case "drag":
			touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
			touch(MotionEvent.ACTION_MOVE, a[3], a[4]);
			touch(MotionEvent.ACTION_UP, a[3], a[4]);
			waitMs(300);
			break;
		case "key":
			view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(a[1])));
			view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(a[1])));
			waitMs(300);
			break;
		case "shot":
			OUT.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(OUT, a[1] + ".png"))) {
				shot().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			break;
		case "pause":
			activity.pause();
			waitMs(300);
			break;
		case "resume":
			activity.resume();
			waitMs(300);
			break;
		default:
			throw new IllegalArgumentException(step);
		}
	}

	/** Real time, with the main looper and its clock kept running. */
	static void waitMs(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Waits up to ms for the game to reach mode; true when it did. */
	static boolean until(int mode, long ms) throws InterruptedException {
		return until(() -> WholeGame.mode == mode, ms);
	}

	/** Waits for the mode and for the screen's animation to end (menus take taps only then). */
	static void at(int mode) throws Exception {
		assertTrue("mode " + mode + ", at " + WholeGame.mode, until(mode, 30000));
		assertTrue(until(Play::still));
	}

	/** Taps (x, y) once the screen is still, then waits for mode and its animation. */
	static void go(int x, int y, int mode) throws Exception {
		assertTrue(until(Play::still));
		tap(x, y);
		at(mode);
	}

	static void tap(int x, int y) throws Exception {
		step("tap " + x + " " + y);
	}

	/** No screen animation runs (menus take taps only then). */
	static boolean still() {
		return X.canvas.menuState != 1 && X.canvas.menuAnimOffs == 0;
	}

	static boolean until(BooleanSupplier c) throws InterruptedException {
		return until(c, 8000);
	}

	static boolean until(BooleanSupplier c, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !c.getAsBoolean() && System.currentTimeMillis() < end;)
			waitMs(20);
		return c.getAsBoolean();
	}

	static View view() {
		return ((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	static Bitmap shot() {
		View v = view();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b;
	}

	// Game coordinates to the view's, as the canvas scales its picture: fitted and centred.
	static void touch(int action, String gx, String gy) throws InterruptedException {
		View v = view();
		int w = X.canvas.getWidth(), h = X.canvas.getHeight();
		float s = Math.min(v.getWidth() / (float) w, v.getHeight() / (float) h);
		float x = (Integer.parseInt(gx) + 0.5f) * s + (v.getWidth() - w * s) / 2, y = (Integer.parseInt(gy) + 0.5f) * s + (v.getHeight() - h * s) / 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		waitMs(50);
	}

	static void copy(File from, File to) throws Exception {
		to.mkdirs();
		File[] files = from.listFiles();
		if (files != null)
			for (File f : files)
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
