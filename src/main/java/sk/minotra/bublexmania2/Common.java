package sk.minotra.bublexmania2;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static helpers. Angles are whole degrees, with 0 pointing left and 90 up as in Player; SIN/COS
 * return the value times 256.
 */
public class Common {
	static Class<?> _class = Common.class;
	static final int[] SIN_TABLE = new int[360];
	static final Random rnd = new Random();

	static {
		for (int i = 0; i < 360; i++) SIN_TABLE[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 256);
	}

	static int SIN(long deg) {
		return SIN_TABLE[(int) ((deg % 360 + 360) % 360)];
	}

	static int COS(long deg) {
		return SIN(deg + 90);
	}

	// dy grows upwards and dx leftwards, so a touch above the base gives 1..179 and one below it a negative angle.
	static int atan(int dy, int dx) {
		return (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
	}

	// Loads path from the resolution folder; a missing file gives null. "/" + "/x.png" becomes "/x.png".
	static Image createImage(String path) {
		try {
			return Image.createImage((Resources.graphicsDisplayDir + path).replace("//", "/"));
		} catch (Exception e) {
			return null;
		}
	}

	static Sprite createSprite(String path, int cols, int rows) {
		Image img = createImage(path);
		return img == null ? null : new Sprite(img, img.getWidth() / cols, img.getHeight() / rows);
	}

	static void garbageCollect() {
		System.gc();
	}

	// 0..n-1, and 0 for n = 0.
	static int getRandomUInt(int n) {
		return n > 0 ? rnd.nextInt(n) : 0;
	}

	// -(n-1)..n-1.
	static int getRandomInt(int n) {
		return rnd.nextInt() % n;
	}
}
