// Stand-in for the MIDP-on-Android bridge: MIDP RecordStoreException, the one RMS failure this bridge throws.
package javax.microedition.rms;

public class RecordStoreException extends Exception {

	public RecordStoreException(String message) {
		super(message);
	}
}
