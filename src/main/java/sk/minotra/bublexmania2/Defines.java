package sk.minotra.bublexmania2;

/**
 * The canvas size the bridge chose, as the WholeGame constructor passed it to
 * Resources.initGraphicsDirs. This class is first read after that, through GameDef or a direct read.
 */
public class Defines {
	static int WIDTH = Resources.REAL_W, HEIGHT = Resources.REAL_H;
	// Font.SIZE_SMALL; unused while GameDef.NOFONT is 1.
	static final int FONT_LOC_SMALL = 8;
}
