/*
 * Appends text to one log file in the app's private files directory, one synchronized writer at a
 * time.
 */
package utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtils {

	private static final String TAG = "LogUtils";
	private static final String LOG_FILE = "sdk_log.txt";

	/** Appends the text to the log file in the app's files folder. */
	public static synchronized void writeLogToFile(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		// Append mode keeps earlier entries; no newline is added, so callers supply separators,
		// and a write failure is only logged as a warning.
		try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
			writer.write(msg);
		} catch (IOException e) {
			Log.w(TAG, "writeLogToFile: " + e.getMessage());
		}
	}
}
