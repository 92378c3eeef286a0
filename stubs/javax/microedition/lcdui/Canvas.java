// Stand-in for the MIDP-on-Android bridge: MIDP Canvas, painted off-screen at a supported size and shown scaled in an Android View.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Canvas extends Displayable {

	static int[] size;

	final Bitmap screen;
	final Graphics graphics;
	final AtomicBoolean pending = new AtomicBoolean();

	// The supported resolution nearest the screen (or the screen itself when none was added).
	static synchronized int[] virtualSize() {
		if (size == null) {
			DisplayMetrics m = InlogicMidletActivity.DEFAULT_ACTIVITY.getResources().getDisplayMetrics();
			size = new int[] { m.widthPixels, m.heightPixels };
			int best = Integer.MAX_VALUE;
			for (int[] r : InlogicMidletActivity.RESOLUTIONS) {
				int d = Math.abs(r[0] - m.widthPixels) + Math.abs(r[1] - m.heightPixels);
				if (d < best) {
					best = d;
					size = r;
				}
			}
		}
		return size;
	}

	protected Canvas() {
		width = virtualSize()[0];
		height = virtualSize()[1];
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		graphics = new Graphics(new android.graphics.Canvas(screen), width, height);
		view = new Screen();
	}

	protected abstract void paint(Graphics g);

	public final void repaint() {
		if (shown && pending.compareAndSet(false, true))
			InlogicMidletActivity.post(() -> {
				pending.set(false);
				synchronized (screen) {
					graphics.reset();
					paint(graphics);
				}
				view.postInvalidate();
			});
	}

	public void setFullScreenMode(boolean mode) {
	}

	// The D-pad codes stand for themselves; no other key is a game action.
	public int getGameAction(int keyCode) {
		return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER ? keyCode : 0;
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void sizeChanged(int w, int h) {
	}

	// Shows the off-screen bitmap scaled to fit, centred; touches map back by the same scale and offset.
	final class Screen extends View {

		final Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);

		Screen() {
			super(InlogicMidletActivity.DEFAULT_ACTIVITY);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		float scale() {
			return Math.min(getWidth() / (float) width, getHeight() / (float) height);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			float s = scale(), x = (getWidth() - width * s) / 2, y = (getHeight() - height * s) / 2;
			c.drawColor(Color.BLACK);
			synchronized (screen) {
				c.drawBitmap(screen, null, new RectF(x, y, x + width * s, y + height * s), filter);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			float s = scale();
			int x = (int) ((e.getX() - (getWidth() - width * s) / 2) / s), y = (int) ((e.getY() - (getHeight() - height * s) / 2) / s);
			int a = e.getActionMasked();
			InlogicMidletActivity.post(() -> {
				if (a == MotionEvent.ACTION_DOWN)
					pointerPressed(x, y);
				else if (a == MotionEvent.ACTION_MOVE)
					pointerDragged(x, y);
				else if (a == MotionEvent.ACTION_UP)
					pointerReleased(x, y);
			});
			return true;
		}

		// Android key codes go through as they are, BACK as the right soft key (-7); repeats are dropped.
		@Override
		public boolean onKeyDown(int code, KeyEvent e) {
			if (e.getRepeatCount() == 0)
				InlogicMidletActivity.post(() -> keyPressed(code == KeyEvent.KEYCODE_BACK ? -7 : code));
			return true;
		}

		@Override
		public boolean onKeyUp(int code, KeyEvent e) {
			InlogicMidletActivity.post(() -> keyReleased(code == KeyEvent.KEYCODE_BACK ? -7 : code));
			return true;
		}
	}
}
