/*
 * Keeps string settings in an RMS store, each record holding a key and then its value as UTF
 * strings. getValue and setValues each open the store, locate a key by scanning its records, and
 * close the store again, all while holding the lock on the class, so access to the store from
 * different instances never interleaves. Failures are logged, not thrown: a read then returns the
 * default, and a write stops at the pair that failed.
 */
package dralenix.common;

import dralenix.objects.KeyValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings kept in an RMS record store, one record a key, so they survive a restart of the MIDlet.
 */
public class PersistentSettingManager {
	private static final String STORE = "dralenix.settings";

	public String getValue(String key, String defaultValue) {
		synchronized (PersistentSettingManager.class) {
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(STORE, true);
				int id = find(rs, key);
				// Element 1 of the record is the value. A key that is absent and any exception
				// both give defaultValue.
				return id < 0 ? defaultValue : read(rs.getRecord(id))[1];
			} catch (Exception ex) {
				Logger.LogError(ex.toString());
				return defaultValue;
			} finally {
				close(rs);
			}
		}
	}

	/**
	 * Wraps the single pair so it takes the same locked path as a batch.
	 */
	public void setValue(String key, String value) {
		Vector v = new Vector();
		v.addElement(new KeyValuePair(key, value));
		setValues(v);
	}

	public void setValues(Vector keyValuePairs) {
		synchronized (PersistentSettingManager.class) {
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(STORE, true);
				// Pairs are written in order; if one throws, the pairs before it stay stored and
				// the rest are skipped.
				for (int i = 0; i < keyValuePairs.size(); i++) {
					KeyValuePair kvp = (KeyValuePair) keyValuePairs.elementAt(i);
					// A null value is stored as "", so reading it back gives "" rather than the
					// default.
					byte[] data = write(kvp.key, kvp.value == null ? "" : kvp.value);
					int id = find(rs, kvp.key);
					// An existing record is overwritten in place, so each key keeps a single
					// record.
					if (id < 0)
						rs.addRecord(data, 0, data.length);
					else
						rs.setRecord(id, data, 0, data.length);
				}
			} catch (Exception ex) {
				Logger.LogError(ex.toString());
			} finally {
				close(rs);
			}
		}
	}

	private static int find(RecordStore rs, String key) throws RecordStoreException, IOException {
		// A linear scan that reads and decodes every record until the key matches; -1 means the
		// key was not found.
		RecordEnumeration e = rs.enumerateRecords(null, null, false);
		try {
			while (e.hasNextElement()) {
				int id = e.nextRecordId();
				if (read(rs.getRecord(id))[0].equals(key))
					return id;
			}
			return -1;
		} finally {
			// Releases the enumeration on every path, including an early return on a match.
			e.destroy();
		}
	}

	/**
	 * Must read in the same order that write uses: the key first, then the value.
	 */
	private static String[] read(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		return new String[] { in.readUTF(), in.readUTF() };
	}

	private static byte[] write(String key, String value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(key);
		out.writeUTF(value);
		out.flush();
		return bytes.toByteArray();
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (RecordStoreException ex) {
			Logger.LogError(ex.toString());
		}
	}
}
