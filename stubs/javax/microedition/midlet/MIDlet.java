// Stand-in for the MIDP-on-Android bridge: MIDP MIDlet, run by InlogicMidletActivity.
package javax.microedition.midlet;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {

	public static MIDlet DEFAULT_MIDLET;

	protected MIDlet() {
		DEFAULT_MIDLET = this;
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	// Lifecycle entries for InlogicMidletActivity, which lies outside this package.
	public final void performStart() {
		startApp();
	}

	public final void performPause() {
		pauseApp();
	}

	public final InlogicMidletActivity getActivity() {
		return InlogicMidletActivity.DEFAULT_ACTIVITY;
	}

	// "locale" is the device language (two lowercase letters); other keys are the application's manifest meta-data.
	public final String getAppProperty(String key) {
		if (key.equals("locale"))
			return getActivity().getResources().getConfiguration().getLocales().get(0).getLanguage();
		Object v = getActivity().meta.get(key);
		return v == null ? null : v.toString();
	}

	public final void notifyDestroyed() {
		getActivity().runOnUiThread(getActivity()::finish);
	}
}
