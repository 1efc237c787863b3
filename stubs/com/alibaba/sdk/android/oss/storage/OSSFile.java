/* Small working replacement for the old Alibaba OSS Android client (not served by any registry),
 * written from the app's callers: puts a local file's bytes with HTTP PUT to
 * "http://" + <host id> + "/oss/" + <bucket> + "/" + <object key> on a background thread, signed
 * with the app's token generator, and reports progress, success or failure to the SaveCallback.
 * It does not resume a broken upload: each call sends the whole file. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {

	private static final int CHUNK = 64 * 1024;

	private final OSSService service;
	private final OSSBucket bucket;
	private final String objectKey;
	private File uploadFile;
	private String contentType;

	public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
		this.service = service;
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	/** The local file to upload; it must exist. */
	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		File f = new File(filePath);
		if (!f.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		uploadFile = f;
		this.contentType = contentType;
	}

	/** Starts the upload on a background thread; the callback is called there. */
	public void ResumableUploadInBackground(final SaveCallback callback) {
		service.execute(new Runnable() {
			@Override
			public void run() {
				try {
					upload(callback);
				} catch (Exception e) {
					OSSLog.logE("[upload] " + objectKey + " failed: " + e);
					callback.onFailure(objectKey, new OSSException(objectKey, e));
					return;
				}
				OSSLog.logD("[upload] " + objectKey + " done");
				callback.onSuccess(objectKey);
			}
		});
	}

	private void upload(SaveCallback callback) throws IOException {
		if (uploadFile == null) {
			throw new FileNotFoundException("no file set for " + objectKey);
		}
		String resource = "/" + bucket.getBucketName() + "/" + objectKey;
		String url = "http://" + service.getGlobalDefaultHostId() + "/oss" + resource;
		String type = (contentType == null || contentType.length() == 0) ? "application/octet-stream" : contentType;
		SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = fmt.format(new Date(service.currentStandardTimeMillis()));
		String ossHeaders = "";
		if (service.getGlobalDefaultACL() != null) {
			ossHeaders = "x-oss-object-acl:" + service.getGlobalDefaultACL() + "\n";
		}
		int total = (int) uploadFile.length();
		OSSLog.logD("[upload] PUT " + url + " (" + total + " bytes)");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(service.getClientConfiguration().getConnectTimeout());
			conn.setReadTimeout(service.getClientConfiguration().getSocketTimeout());
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", type);
			conn.setRequestProperty("Date", date);
			if (service.getGlobalDefaultACL() != null) {
				conn.setRequestProperty("x-oss-object-acl", service.getGlobalDefaultACL().toString());
			}
			TokenGenerator generator = service.getGlobalDefaultTokenGenerator();
			if (service.getAuthenticationType() == AuthenticationType.ORIGIN_AKSK && generator != null) {
				conn.setRequestProperty("Authorization",
						generator.generateToken("PUT", "", type, date, ossHeaders, resource));
			}

			InputStream in = new FileInputStream(uploadFile);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[CHUNK];
				int sent = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					sent += n;
					callback.onProgress(objectKey, sent, total);
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " for " + url);
			}
		} finally {
			conn.disconnect();
		}
	}
}
