// Stand-in for the MIDP-on-Android bridge: MIDP RecordComparator (the game passes null).
package javax.microedition.rms;

public interface RecordComparator {

	int compare(byte[] rec1, byte[] rec2);
}
