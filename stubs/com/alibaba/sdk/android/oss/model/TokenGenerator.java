/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * the app's signer; its answer is sent as the Authorization header. */
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
