/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * the callback of an upload, called on the upload's background thread. */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {

	/** byteCount of totalSize bytes are sent. */
	void onProgress(String objectKey, int byteCount, int totalSize);

	void onSuccess(String objectKey);

	void onFailure(String objectKey, OSSException ossException);
}
