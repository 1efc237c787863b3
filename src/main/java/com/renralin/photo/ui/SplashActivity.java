package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.network.PathPostfix;
import com.renralin.photo.network.ResponseField;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The launcher. Asks the server for the splash ad and saves its picture as the ad.jpg that
 * AdActivity shows, then opens MainActivity with the ad's extras and finishes. With no ad, a failed
 * request or a failed download, MainActivity opens without them.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AsyncUtil.getInstance().get(PathPostfix.AD, new MyRequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt(ResponseField.RESULTCODE) == 0) {
						// No ad is an answer without data or without a picture.
						final JSONObject ad = response.getJSONObject(ResponseField.DATA);
						AsyncUtil.getInstance().download(ad.getString(ResponseField.IMAGEURL), new FileAsyncHttpResponseHandler(
								new File("/sdcard/Android/data/com.renralin.photo/cache/ad.jpg")) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, File file) {
								toMain(ad);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
								toMain(null);
							}
						});
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				toMain(null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				toMain(null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				toMain(null);
			}
		});
	}

	/** Opens MainActivity, with the extras it opens AdActivity from when the ad's picture is saved. */
	private void toMain(JSONObject ad) {
		Intent intent = new Intent(this, MainActivity.class);
		if (ad != null) {
			intent.putExtra("havead", true);
			intent.putExtra("url", ad.optString(ResponseField.URL));
			intent.putExtra("enable_url", ad.optString("enable_url"));
		}
		startActivity(intent);
		finish();
	}
}
