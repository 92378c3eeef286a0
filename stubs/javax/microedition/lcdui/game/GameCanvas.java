// Stand-in for the MIDP-on-Android bridge: MIDP GameCanvas, only its constructor (painting is Canvas's).
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {

	protected GameCanvas(boolean suppressKeyEvents) {
	}
}
