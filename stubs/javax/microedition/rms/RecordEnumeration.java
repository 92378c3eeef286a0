// Stand-in for the MIDP-on-Android bridge: MIDP RecordEnumeration over a store's record ids.
package javax.microedition.rms;

public interface RecordEnumeration {

	int numRecords();

	boolean hasNextElement();

	int nextRecordId() throws RecordStoreException;

	byte[] nextRecord() throws RecordStoreException;

	void destroy();
}
