// Stand-in for the MIDP-on-Android bridge: MIDP Layer, a position and a size.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

public abstract class Layer {

	int x, y, width, height;

	Layer(int w, int h) {
		width = w;
		height = h;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public abstract void paint(Graphics g);
}
