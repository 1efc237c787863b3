/* Small working replacement for the old Alibaba OSS Android client (not served by any registry),
 * written from the app's callers: hands out the one shared OSSService. */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService SERVICE = new OSSService();

	public static OSSService getService() {
		return SERVICE;
	}
}
