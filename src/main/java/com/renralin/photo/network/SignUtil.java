package com.renralin.photo.network;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request signature, checked by the server the same way.
 * <p>
 * sign = lower-case hex MD5 of the UTF-8 bytes of
 * {@code path + "?" + canonical(params) + SALT}, where
 * <ul>
 * <li>path is the signed path as AsyncUtil passes it, with its leading "/", e.g.
 * "/customer/login";</li>
 * <li>params is the URL-decoded parameter string ("k1=v1&k2=v2...", no "sign" in it);</li>
 * <li>canonical(params) splits params on "&", drops empty and repeated items, sorts the rest
 * by String.compareTo and joins them again with "&". So the order in which the parameters are
 * sent does not matter; the server rebuilds the same text from the decoded query it received
 * (every "name=value" but sign, joined with "&", then canonical);</li>
 * <li>SALT is "photo-app-sign".</li>
 * </ul>
 * Example: getSign("timestamp=1&channel=android", "/system/version") is the MD5 hex of
 * "/system/version?channel=android&timestamp=1photo-app-sign".
 */
public class SignUtil {

	public static final String SALT = "photo-app-sign";

	public static String getSign(String params, String path) throws Exception {
		return md5(path + "?" + canonical(params) + SALT);
	}

	private static String canonical(String params) {
		List<String> items = new ArrayList<String>();
		if (params != null) {
			for (String item : params.split("&")) {
				if (item.length() > 0 && !items.contains(item)) {
					items.add(item);
				}
			}
		}
		Collections.sort(items);
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(item);
		}
		return sb.toString();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
