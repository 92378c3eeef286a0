/*
 * Starts and stops the game as a MIDlet and persists one tracker flag. The constructor records
 * itself as the singleton, sets the Nook and Kindle flags from the package name, creates the texts
 * and registers the supported screen sizes. startApp builds the WholeGame canvas on first launch
 * and resumes it on later calls. saveTracker and loadTracker write and read trackWasSend as a
 * single boolean record in the RS_TRACKER record store.
 */
package sk.minotra.bublexmania2;

import inlogic.android.app.InlogicMidletActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import trck.connect2media.Tracker;

public class X extends MIDlet {

	/**
	 * singleton of MIDlet
	 */
	static X singleton = null;

	/**
	 * instance of WholeGame class ( canvas )
	 */
	static WholeGame canvas = null;
	
	/**
	 * Translations class with all texts
	 */
	public static Texts texts = null;

	/**
	 * nookMode
	 */
	public static boolean bNook = false;

	/**
	 * kindleMode
	 */

	public static boolean bKindle = false;

	public static Tracker tracker = null;
	static String RS_TRACKER = "RS_TRCK";
	static RecordStore rsobj_loadsave = null;
	static boolean trackWasSend = false;

	public X() {
		
		
		
		// The two package-name checks are independent, so a name containing both ".nook" and
		// ".kindle" sets both flags.
		if (InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(
				".nook")) {

			InlogicMidletActivity.bDisableWakeLock = true;
			bNook = true;

		}
		if (InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(
				".kindle")) {

			bKindle = true;
			
		}

		// startApp and quitApp read singleton, so it must be set here before either runs.
		singleton = this;
		texts = new Texts();

		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(320, 480);
		InlogicMidletActivity.addSupportedResolution(360, 640);
		InlogicMidletActivity.addSupportedResolution(480, 696);
		InlogicMidletActivity.addSupportedResolution(480, 800);

	}

	@Override
	public void startApp() {

		// Only the first call creates the canvas and starts its threads; later calls, such as a
		// resume after pauseApp, set the resume counters to 15 and call showNotify instead.
		if (canvas == null) {
			canvas = new WholeGame();
			canvas.init();
			canvas.startThreads();
		} else {
			if (canvas != null) {

				WholeGame.bAfterResume = true;
				WholeGame.iCntAR = 15;
				WholeGame.iRunCounter = 15;

				if (canvas != null) {
					canvas.showNotify();
				}
			}
		}

		// If setting the display fails, the error is only printed.
		try {
			Display.getDisplay(singleton).setCurrent(canvas);
		} catch (Throwable T) {
			System.out.println("startApp() EXCEPTION: " + T.toString());
		}

	}

	@Override
	public void pauseApp() {
		if (canvas != null) {
			canvas.hideNotify();
		}
	}

	/**
	 * 
	 * called when application is terminated, stops the music
	 */
	@Override
	public void destroyApp(boolean unconditional) {

		WholeGame.sounds.stopMusic();

	}

	static void quitApp() {
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}

	public void deleteSave(String rstoreName) {
		try {
			RecordStore.deleteRecordStore(rstoreName);
		} catch (Exception e) {
		}
	}

	public void saveTracker() {

		// Deleting first keeps the store at one record, which loadTracker reads as the first
		// enumerated id.
		deleteSave(RS_TRACKER);

		try {
			rsobj_loadsave = RecordStore.openRecordStore(RS_TRACKER, true);

			ByteArrayOutputStream array = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(array);

			data.writeBoolean(trackWasSend);

			rsobj_loadsave.addRecord(array.toByteArray(), 0,
					array.toByteArray().length);

			rsobj_loadsave.closeRecordStore();

		} catch (Exception e) {
			// A failed write deletes the store, so the next loadTracker returns false.
			deleteSave(RS_TRACKER);
		} finally {
			if (rsobj_loadsave != null)
				try {
					rsobj_loadsave.closeRecordStore();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * Returns true only if the flag was read; on any failure trackWasSend keeps its current value.
	 */
	public boolean loadTracker() {

		boolean bLoaded = false;

		try {

			rsobj_loadsave = RecordStore.openRecordStore(RS_TRACKER, false);

			RecordEnumeration enumr = rsobj_loadsave.enumerateRecords(null,
					null, false);
			int i = enumr.nextRecordId();

			byte[] record = rsobj_loadsave.getRecord(i);

			DataInputStream data = new DataInputStream(
					new ByteArrayInputStream(record));

			trackWasSend = data.readBoolean();
			bLoaded = true;
			
			 rsobj_loadsave.closeRecordStore();

		} catch (Exception e) {

		} finally {
			if (rsobj_loadsave != null)
				try {
					rsobj_loadsave.closeRecordStore();
				} catch (Exception e) {
				}
			rsobj_loadsave = null;
			System.gc();
		}
		return bLoaded;
	}

}
