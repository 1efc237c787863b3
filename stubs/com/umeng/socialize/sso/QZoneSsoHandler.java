/* Stand-in for the umeng social share SDK (not served by any registry): QQ is not reachable here,
 * so adding this platform makes no share or sign-in possible. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	/** Registers nothing: no QQ client to reach. */
	public void addToSocialSDK() {
	}
}
