// Stand-in for the MIDP-on-Android bridge: the launcher activity that runs the MIDlet named in the application's manifest meta-data.
package inlogic.android.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {

	public static InlogicMidletActivity DEFAULT_ACTIVITY;
	public static boolean bDisableWakeLock;
	public static final ArrayList<int[]> RESOLUTIONS = new ArrayList<int[]>();
	static final ExecutorService MIDP = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "MIDP");
		t.setDaemon(true);
		return t;
	});

	public boolean bScreenLocked;
	public Bundle meta;
	MIDlet midlet;
	boolean paused;

	public static void addSupportedResolution(int w, int h) {
		RESOLUTIONS.add(new int[] { w, h });
	}

	// Runs r on the MIDP thread, which serialises the lifecycle calls, paints and input as MIDP's event thread does.
	public static void post(Runnable r) {
		MIDP.execute(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		});
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		DEFAULT_ACTIVITY = this;
		try {
			meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			midlet = (MIDlet) Class.forName(meta.getString("MIDlet")).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (!bDisableWakeLock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		post(midlet::performStart);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bScreenLocked = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
		paused = true;
		post(midlet::performPause);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bScreenLocked = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
		if (paused) {
			paused = false;
			post(midlet::performStart);
		}
	}

	// The game thread never ends by itself, so the process goes with the finished activity.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing())
			Process.killProcess(Process.myPid());
	}

	public void showMoreGames() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://moregames.example/")));
	}
}
