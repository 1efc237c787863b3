/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * the client's log, silent until enableLog. */
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

public class OSSLog {

	private static final String TAG = "OSS";
	private static volatile boolean enabled = false;

	public static void enableLog() {
		enabled = true;
	}

	public static void logD(String msg) {
		if (enabled) {
			Log.d(TAG, msg);
		}
	}

	public static void logE(String msg) {
		if (enabled) {
			Log.e(TAG, msg);
		}
	}
}
