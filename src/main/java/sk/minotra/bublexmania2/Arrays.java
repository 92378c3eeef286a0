package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Int pools and index buffers, in which GameDef.INT_NULL marks a free slot. Values are added at the
 * first free slot and removal shifts the rest left, so a buffer stays packed from the front.
 */
public class Arrays {
	static void resetIntsArray(int[] a) {
		java.util.Arrays.fill(a, GameDef.INT_NULL);
	}

	static void resetObjectsArray(Object[] a) {
		java.util.Arrays.fill(a, null);
	}

	// Returns the slot used, or -1 when the array is full.
	static int addIntToArray(int[] a, int v) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == GameDef.INT_NULL) {
				a[i] = v;
				return i;
			}
		}
		return -1;
	}

	static void addUniqueIntToArray(int[] a, int v) {
		if (!arrayContainsInt(a, v)) addIntToArray(a, v);
	}

	static void addIntsToArray(int[] dst, int[] src) {
		for (int v : src) if (v != GameDef.INT_NULL) addIntToArray(dst, v);
	}

	static void addUniqueIntsToArray(int[] dst, int[] src) {
		for (int v : src) if (v != GameDef.INT_NULL) addUniqueIntToArray(dst, v);
	}

	static boolean arrayContainsInt(int[] a, int v) {
		for (int x : a) if (x == v) return true;
		return false;
	}

	static int intsInArray(int[] a) {
		int n = 0;
		for (int x : a) if (x != GameDef.INT_NULL) n++;
		return n;
	}

	// The slot of the n-th used entry, or -1.
	private static int slotOf(int[] a, int n) {
		for (int i = 0; i < a.length; i++) if (a[i] != GameDef.INT_NULL && n-- == 0) return i;
		return -1;
	}

	// The n-th used entry, or INT_NULL when there are fewer.
	static int intInArray(int[] a, int n) {
		int i = slotOf(a, n);
		return i < 0 ? GameDef.INT_NULL : a[i];
	}

	static void changeIntInArray(int[] a, int n, int v) {
		int i = slotOf(a, n);
		if (i >= 0) a[i] = v;
	}

	static void removeIntFromArray(int[] a, int v) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == v) {
				System.arraycopy(a, i + 1, a, i, a.length - i - 1);
				a[a.length - 1] = GameDef.INT_NULL;
				return;
			}
		}
	}

	// Every slot is written; load reads back into an array of the same size.
	static void saveIntArrayValues(int[] a, DataOutputStream data) throws IOException {
		for (int v : a) data.writeInt(v);
	}

	static void loadIntArrayValues(int[] a, DataInputStream data) throws IOException {
		for (int i = 0; i < a.length; i++) a[i] = data.readInt();
	}

	static void printIntArray(int[] a) {
		Debug.trace(java.util.Arrays.toString(a));
	}
}
