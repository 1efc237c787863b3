/*
 * Shared HTTP gateway over one static AsyncHttpClient: callers pass a path relative to the host
 * plus a response handler. The overloads differ in whether channel and client version go into the
 * query string, the parameters or both, and whether the request is signed. Signing adds a
 * millisecond timestamp and a SignUtil signature computed from the decoded parameter string and
 * the path with a leading slash. post instead signs a fixed channel, version and timestamp string
 * and sends timestamp and sign only in the URL. The singleton reads the host once, on first use.
 */
package com.renralin.photo.network;

import android.content.Context;
import android.util.Log;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URLDecoder;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncUtil {

	private static AsyncUtil instance = null;
	/**
	 * One static client, so its timeout and per-request context override apply to every call made
	 * through any AsyncUtil method.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// Each request gets its own context: the client's shared one is not thread-safe, and
		// requests running at the same time lost their connection ("Connection has been shut down").
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};
	/**
	 * Base host; each method concatenates the path directly onto it without adding a separator.
	 */
	private String url = null;

	static {
		// A 30000 ms timeout set once for the shared client.
		client.setTimeout(30000);
	}

	public static AsyncUtil getInstance() {
		// Created lazily; the host is read from Constants only here, so a later host change is not
		// picked up.
		if (instance == null) {
			instance = new AsyncUtil();
			instance.url = Constants.getHost();
		}
		return instance;
	}

	/**
	 * Mutates and returns the caller's params (or a new object when null), so timestamp and sign
	 * remain in that object after the call.
	 */
	private RequestParams addSignParam(String postfix, MyRequestParams params) {
		if (params == null) {
			params = new MyRequestParams();
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		params.put(RequestPara.TIMESTAMP, timestamp);
		// Only the signing path gets the slash: "customer/logout" is signed as "/customer/logout",
		// while the URL still uses the postfix as passed.
		if (!postfix.startsWith("/"))
			postfix = "/" + postfix;
		String sign = "";
		try {
			// The signature covers the URL-decoded parameter string, which already includes the
			// timestamp put just above.
			String strParams = URLDecoder.decode(params.getMyParamString(),
					"UTF-8");
			sign = SignUtil.getSign(strParams, postfix);
		} catch (Exception e) {
			// On any failure sign stays empty and is still added, so the request goes out with an
			// empty sign.
			e.printStackTrace();
		}
		params.put(RequestPara.SIGN, sign);
		return params;
	}

	public void get(String postfix, AsyncHttpResponseHandler res) {
		RequestParams params = addSignParam(postfix, null);
		String urlString = url + postfix;
		client.get(urlString, params, res);
	}

	public void get(String postfix, MyRequestParams params,
			AsyncHttpResponseHandler res) {
		// Channel and version are joined to the path text with '&', and that whole string is both
		// signed as the path and used in the URL; for example, "item/list" becomes
		// "item/list&channel=android&clientVersion=" followed by the version name.
		String s = postfix + "&channel=" + "android"
				+ "&clientVersion=" + PhotoApplication.mVersionName;
		RequestParams signparams = addSignParam(s, params);
		String urlString = url + s;
		client.get(urlString, signparams, res);
	}

	public void get(String postfix, JsonHttpResponseHandler res) {
		MyRequestParams params = new MyRequestParams();
		params.add("channel", "android");
		params.add("clientVersion", PhotoApplication.mVersionName);
		// Channel and version are in the params for signing and again in the query string; the
		// bare postfix is what is signed as the path.
		RequestParams signparams = addSignParam(postfix, params);
		String s = postfix + "?channel=" + "android" + "&clientVersion="
				+ PhotoApplication.mVersionName;
		String urlString = url + s;
		client.get(urlString, signparams, res);
	}

	public void get(String postfix, MyRequestParams params,
			JsonHttpResponseHandler res) {
		// params must not be null here, because add is called on it before signing.
		params.add("channel", "android");
		params.add("clientVersion", PhotoApplication.mVersionName);
		RequestParams signparams = addSignParam(postfix, params);
		String urlString = url + postfix;
		Photo.w("req:" + urlString + " " + params.getMyParamString());
		Log.i("Http:", "req:" + urlString + " " + params.getMyParamString());
		client.get(urlString, signparams, res);
	}

	public void getNotsign(String url, RequestParams params,
			JsonHttpResponseHandler res) {
		// Unsigned and without a timestamp; the caller gives a full URL and '?' is appended, so
		// that URL should not already carry a query.
		client.get(
				url + "?channel=" + "android" + "&clientVersion="
						+ PhotoApplication.mVersionName, params, res);
	}

	public void download(String downloadLink, FileAsyncHttpResponseHandler bHandler) {
		// Plain GET of an absolute link with no parameters added.
		client.get(downloadLink, bHandler);
	}
	
	public void post(String postfix, MyRequestParams params,
			JsonHttpResponseHandler res) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The same millisecond value goes into the signed string and into the URL.
		params.put(RequestPara.TIMESTAMP, timestamp);
		String sign = "";
		try {
			URLDecoder.decode(params.getMyParamString(), "UTF-8");
			// The signature covers only channel, version, timestamp and the path, not the caller's
			// fields; any exception in this block leaves sign empty.
			sign = SignUtil.getSign("channel=" + "android"
					+ "&clientVersion=" + PhotoApplication.mVersionName
					+ "&timestamp=" + timestamp, "/" + postfix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("sign", sign);
		String uString = url + postfix + "?channel=" + "android"
				+ "&clientVersion=" + PhotoApplication.mVersionName
				+ "&timestamp=" + timestamp + "&sign=" + sign;
		// Timestamp and sign are taken back out so the POST body carries only the caller's fields;
		// both already travel in the URL built above.
		params.remove(RequestPara.TIMESTAMP);
		params.remove("sign");
		Log.d("iphoto", "req:" + uString + " " + params.getMyParamString());
		client.post(uString, params, res);
	}
}
