/* Stand-in for the umeng social share SDK (not served by any registry): WeChat is not reachable
 * here, so adding this platform makes no share possible. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** Sharing to the moments instead of a chat; nothing is shared either way. */
	public void setToCircle(boolean toCircle) {
	}

	/** Registers nothing: no WeChat client to reach. */
	public void addToSocialSDK() {
	}
}
