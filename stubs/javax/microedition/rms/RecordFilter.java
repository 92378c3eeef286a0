// Stand-in for the MIDP-on-Android bridge: MIDP RecordFilter (the game passes null).
package javax.microedition.rms;

public interface RecordFilter {

	boolean matches(byte[] candidate);
}
