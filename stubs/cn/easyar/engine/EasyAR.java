/* Stand-in for the EasyAR engine (not served by any registry): the AR engine is not here, so
 * nothing starts and the calls do nothing. */
package cn.easyar.engine;

import android.app.Activity;

public class EasyAR {

	/** false: the engine did not start. */
	public static boolean initialize(Activity activity, String key) {
		return false;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}
}
