/* Stand-in for the TuSDK photo editor (not served by any registry): no editor here; the edit
 * finishes with no change and hands the input image back through the component's delegate. */
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {

	private static final String TAG = "TuSdk";

	/** Logs String.format(format, args) at debug level. */
	public static void d(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
