package com.renralin.photo.common;

import java.net.URL;

/**
 * Where the app finds its backend and its upload store. The base URL comes from the system
 * property "photo.host" (default "http://127.0.0.1:8080/") and always ends in "/", so a path such
 * as "customer/login" is simply appended to it.
 */
public class Constants {

	private static final String HOST_PROPERTY = "photo.host";
	private static final String DEFAULT_HOST = "http://127.0.0.1:8080/";
	private static final String BUCKET_NAME = "photo";

	/**
	 * The backend base URL, ending in "/".
	 */
	public static String getHost() {
		String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
		if (!host.endsWith("/")) {
			host = host + "/";
		}
		return host;
	}

	/**
	 * host:port of the base URL, e.g. "127.0.0.1:8080". The upload client sends an object to
	 * "http://" + this + "/oss/" + bucket + "/" + key.
	 */
	public static String getHostId() {
		try {
			URL url = new URL(getHost());
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			return url.getHost() + ":" + port;
		} catch (Exception e) {
			e.printStackTrace();
			return "127.0.0.1:8080";
		}
	}

	/**
	 * The bucket every upload goes to.
	 */
	public static String getBucketName() {
		return BUCKET_NAME;
	}

	/**
	 * The URL prefix an uploaded object key is served under: the same URL the upload was sent to,
	 * less the key, e.g. "http://127.0.0.1:8080/oss/photo/".
	 */
	public static String getHostPrev() {
		return "http://" + getHostId() + "/oss/" + getBucketName() + "/";
	}

	/**
	 * Upload key pair. The upload store does not check them, so these are plain placeholders.
	 */
	public static String getAccessKey() {
		return "photo-access-key";
	}

	public static String getScrectKey() {
		return "photo-secret-key";
	}
}
