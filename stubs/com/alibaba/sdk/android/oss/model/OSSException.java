/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * a failed upload, always wrapping the exception that made it fail. */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	private final String objectKey;
	private final Exception exception;

	public OSSException(String objectKey, Exception exception) {
		super(exception);
		this.objectKey = objectKey;
		this.exception = exception;
	}

	/** The cause of the failure; never null. */
	public Exception getException() {
		return exception;
	}

	@Override
	public String toString() {
		return "OSSException [objectKey=" + objectKey + "]: " + exception;
	}
}
