// Stand-in for the MIDP-on-Android bridge: MIDP Display, which puts the current canvas's View into the activity.
package javax.microedition.lcdui;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;

public class Display {

	static final Display display = new Display();

	public static Display getDisplay(MIDlet m) {
		return display;
	}

	public void setCurrent(Displayable d) {
		InlogicMidletActivity a = InlogicMidletActivity.DEFAULT_ACTIVITY;
		a.runOnUiThread(() -> {
			if (d.view.getParent() == null)
				a.setContentView(d.view);
			d.view.requestFocus();
		});
		d.shown = true;
		((Canvas) d).repaint();
	}
}
