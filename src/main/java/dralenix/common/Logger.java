/*
 * Writes log messages with a tag to standard output.
 */
package dralenix.common;

public class Logger {
	public static void LogVerbose(String message) {
		System.out.println("[dralenix] " + message);
	}

	public static void LogError(String message) {
		System.out.println("[dralenix] ERROR " + message);
	}
}
