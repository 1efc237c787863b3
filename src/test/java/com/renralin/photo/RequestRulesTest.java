/*
 * Tests that check what AsyncUtil adds to each request by routing "test/echo" on the local test
 * backend to a handler that records the request it received. A GET carries channel, clientVersion,
 * a timestamp and a sign next to the caller's own parameters. A POST keeps the caller's fields in
 * the body and signs only the query. A last test calls SignUtil.getSign directly to show which
 * inputs change the sign.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.network.SignUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/** The parameters and the sign that network/AsyncUtil adds to every request. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
	private Backend backend;
	/**
	 * Volatile because the route handler writes it on the backend's thread while the test thread
	 * polls it in waitFor.
	 */
	private volatile Backend.Request seen;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		// Registers the echo path; the handler keeps the request and answers ok with no data.
		backend.route("test/echo", r -> {
			seen = r;
			return Backend.ok(null);
		});
	}

	/** The query items but the sign, as AsyncUtil signed them. */
	static String signedQuery(Backend.Request r) {
		// Joins every parameter except sign as key=value pairs with "&", in the map's iteration
		// order; e.g. channel=android, id=7 and sign give "channel=android&id=7". The order does
		// not matter, because the sign ignores order (see the last test).
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : r.params.entrySet())
			if (!e.getKey().equals("sign"))
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	@Test
	public void getSendsChannelVersionTimestampAndSign() throws Exception {
		MyRequestParams params = new MyRequestParams();
		// The int 7 arrives as the string "7".
		params.put("id", 7);
		AsyncUtil.getInstance().get("test/echo", params, new JsonHttpResponseHandler());
		waitFor(() -> seen != null);
		assertEquals("android", seen.params.get("channel"));
		assertEquals(PhotoApplication.mVersionName, seen.params.get("clientVersion"));
		assertEquals("7", seen.params.get("id"));
		// Only presence is checked, since the value depends on the clock.
		assertFalse(seen.str("timestamp").isEmpty());
		// The path is signed with a leading slash, which the request path itself lacks.
		assertEquals(SignUtil.getSign(signedQuery(seen), "/test/echo"), seen.params.get("sign"));
	}

	@Test
	public void postSignsOnlyItsQueryAndSendsFieldsInTheBody() throws Exception {
		MyRequestParams params = new MyRequestParams();
		// A non-ASCII field, which must arrive intact in the body.
		params.put("text", "你好");
		AsyncUtil.getInstance().post("test/echo", params, new JsonHttpResponseHandler());
		waitFor(() -> seen != null);
		assertEquals("你好", seen.params.get("text"));
		// The field is absent from the raw query, so it came in the body, even though seen.params
		// lists it.
		assertFalse(seen.rawQuery.contains("text="));
		// The signed string is only the three added query items, e.g.
		// "channel=android&clientVersion=<version>&timestamp=<ts>", with no body field.
		String signed = "channel=android&clientVersion=" + PhotoApplication.mVersionName + "&timestamp="
				+ seen.params.get("timestamp");
		assertEquals(SignUtil.getSign(signed, "/test/echo"), seen.params.get("sign"));
	}

	@Test
	public void signIgnoresOrderAndRepeatsButNotValues() throws Exception {
		String sign = SignUtil.getSign("b=2&a=1", "/x");
		// Reordering and a repeated a=1 leave the sign unchanged.
		assertEquals(sign, SignUtil.getSign("a=1&b=2&a=1", "/x"));
		// A changed value, or a changed path in the next line, changes the sign.
		assertNotEquals(sign, SignUtil.getSign("a=1&b=3", "/x"));
		assertNotEquals(sign, SignUtil.getSign("a=1&b=2", "/y"));
	}
}
