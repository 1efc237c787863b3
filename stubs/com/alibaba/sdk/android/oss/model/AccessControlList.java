/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * the object ACL sent with each upload in the x-oss-object-acl header. */
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ("public-read");

	private final String value;

	AccessControlList(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
