/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * how requests are signed; ORIGIN_AKSK signs with the app's token generator. */
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
