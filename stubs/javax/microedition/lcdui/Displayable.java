// Stand-in for the MIDP-on-Android bridge: MIDP Displayable, a virtual screen size shown through an Android View.
package javax.microedition.lcdui;

import android.view.View;

public abstract class Displayable {

	int width, height;
	View view;
	volatile boolean shown;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
