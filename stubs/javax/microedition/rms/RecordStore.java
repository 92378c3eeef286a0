// Stand-in for the MIDP-on-Android bridge: MIDP RecordStore, one file per store in the app's private files, written on each change.
package javax.microedition.rms;

import inlogic.android.app.InlogicMidletActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RecordStore {

	static final HashMap<String, RecordStore> stores = new HashMap<String, RecordStore>();

	final File file;
	final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	int nextId = 1;

	RecordStore(File file) {
		this.file = file;
	}

	static File file(String name) {
		return new File(InlogicMidletActivity.DEFAULT_ACTIVITY.getFilesDir(), "rms_" + name);
	}

	public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		RecordStore rs = stores.get(name);
		if (rs == null) {
			rs = new RecordStore(file(name));
			if (rs.file.exists())
				rs.load();
			else if (create)
				rs.save();
			else
				throw new RecordStoreException("no record store " + name);
			stores.put(name, rs);
		}
		return rs;
	}

	public static synchronized void deleteRecordStore(String name) throws RecordStoreException {
		// Unlike MIDP, which refuses to delete a store that is still open, this drops the cached
		// store and deletes its file regardless.
		stores.remove(name);
		if (!file(name).delete())
			throw new RecordStoreException("no record store " + name);
	}

	// Open stores stay cached, so closing (once or more) has nothing to do.
	public void closeRecordStore() throws RecordStoreException {
	}

	public synchronized int addRecord(byte[] data, int offset, int len) throws RecordStoreException {
		int id = nextId++;
		// Null data throws a NullPointerException in Arrays.copyOfRange, while MIDP accepts null
		// for a record with no data.
		records.put(id, Arrays.copyOfRange(data, offset, offset + len));
		save();
		return id;
	}

	public synchronized byte[] getRecord(int id) throws RecordStoreException {
		byte[] r = records.get(id);
		// An unknown id raises a plain RecordStoreException, where MIDP throws its subclass
		// InvalidRecordIDException.
		if (r == null)
			throw new RecordStoreException("no record " + id);
		return r.clone();
	}

	public synchronized void setRecord(int id, byte[] data, int offset, int len) throws RecordStoreException {
		getRecord(id);
		records.put(id, Arrays.copyOfRange(data, offset, offset + len));
		save();
	}

	public synchronized int getNumRecords() throws RecordStoreException {
		return records.size();
	}

	// A snapshot of the ids in ascending order; filter, comparator and keepUpdated are not used by the game.
	public synchronized RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) throws RecordStoreException {
		final Integer[] ids = records.keySet().toArray(new Integer[0]);
		return new RecordEnumeration() {
			int i;

			public int numRecords() {
				return ids.length;
			}

			public boolean hasNextElement() {
				return i < ids.length;
			}

			public int nextRecordId() throws RecordStoreException {
				if (i >= ids.length)
					throw new RecordStoreException("no next record");
				return ids[i++];
			}

			public byte[] nextRecord() throws RecordStoreException {
				return getRecord(nextRecordId());
			}

			// A snapshot holds nothing to free.
			public void destroy() {
			}
		};
	}

	void load() throws RecordStoreException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			nextId = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				int id = in.readInt();
				byte[] r = new byte[in.readInt()];
				in.readFully(r);
				records.put(id, r);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	void save() throws RecordStoreException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(nextId);
			out.writeInt(records.size());
			for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
				out.writeInt(e.getKey());
				out.writeInt(e.getValue().length);
				out.write(e.getValue());
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
