// Stand-in for the MIDP-on-Android bridge: MIDP Sprite, frames numbered row by row, mirrored in place.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	public static final int TRANS_NONE = 0, TRANS_MIRROR = 2;

	final Image img;
	final int cols, count;
	int frame, transform;

	public Sprite(Image img) {
		this(img, img.getWidth(), img.getHeight());
	}

	public Sprite(Image img, int frameWidth, int frameHeight) {
		super(frameWidth, frameHeight);
		this.img = img;
		// Frame sizes that do not divide the image are truncated here; MIDP's Sprite throws
		// IllegalArgumentException for them.
		cols = img.getWidth() / frameWidth;
		count = cols * (img.getHeight() / frameHeight);
	}

	public void setFrame(int i) {
		if (i < 0 || i >= count)
			throw new IndexOutOfBoundsException("frame " + i);
		frame = i;
	}

	public int getRawFrameCount() {
		return count;
	}

	public void setTransform(int t) {
		transform = t;
	}

	public final void paint(Graphics g) {
		g.drawRegion(img, frame % cols * width, frame / cols * height, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
