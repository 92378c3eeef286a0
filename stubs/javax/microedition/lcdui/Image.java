// Stand-in for the MIDP-on-Android bridge: MIDP Image holding an android Bitmap, read from the app's assets.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import inlogic.android.app.InlogicMidletActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	static Bitmap.Config config;

	final Bitmap bmp;

	Image(Bitmap bmp) {
		this.bmp = bmp;
	}

	// The pixel format for images decoded from now on.
	public static void setImageConfig(Bitmap.Config c) {
		config = c;
	}

	// "/a/b.png" is the asset "a/b.png".
	public static Image createImage(String name) throws IOException {
		try (InputStream in = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().open(name.startsWith("/") ? name.substring(1) : name)) {
			return createImage(in);
		}
	}

	public static Image createImage(InputStream in) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = config;
		Bitmap b = BitmapFactory.decodeStream(in, null, o);
		if (b == null)
			throw new IOException("cannot decode image");
		return new Image(b);
	}

	// A mutable image, white as in MIDP.
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bmp), bmp.getWidth(), bmp.getHeight());
	}

	public int getWidth() {
		return bmp.getWidth();
	}

	public int getHeight() {
		return bmp.getHeight();
	}
}
