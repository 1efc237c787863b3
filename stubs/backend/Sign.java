/*
 * Backend stand-in (see Backend.java): checks the sign that the app's network/AsyncUtil adds to each
 * request, the way network/SignUtil computes it: MD5 hex of signedPath + "?" + canonical(params) +
 * SALT, where params are the URL-decoded query items but the sign (a POST signs only its query, not
 * its form body) and canonical() drops repeated items, sorts and joins them with "&".
 */
package backend;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Sign {
	static final String SALT = "photo-app-sign";

	static boolean valid(Backend.Request r) throws Exception {
		String sign = r.params.get("sign");
		if (sign == null || sign.isEmpty())
			return false;
		StringBuilder query = new StringBuilder();
		for (String item : (r.rawQuery == null ? "" : r.rawQuery).split("&")) {
			if (item.isEmpty() || item.startsWith("sign="))
				continue;
			query.append(query.length() > 0 ? "&" : "").append(item);
		}
		List<String> items = new ArrayList<String>();
		for (String item : URLDecoder.decode(query.toString(), "UTF-8").split("&"))
			if (!item.isEmpty() && !items.contains(item))
				items.add(item);
		Collections.sort(items);
		return sign.equals(Backend.md5("/" + r.signedPath + "?" + String.join("&", items) + SALT));
	}
}
