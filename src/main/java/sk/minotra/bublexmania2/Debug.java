/*
 * Prints debug trace text to standard output, one line each.
 */
package sk.minotra.bublexmania2;

public class Debug {
	static void trace(String s) {
		System.out.println(s);
	}
}
