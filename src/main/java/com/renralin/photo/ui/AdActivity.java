/*
 * Shows a full-screen ad image from a fixed cache file on external storage and closes itself after
 * a timed delay. The intent may carry a target url and an enable_url flag. Tapping the image opens
 * that url in H5ViewActivity unless the flag is "N" or the url is empty.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdActivity extends Activity {
	ImageLoader imageLoader = ImageLoader.getInstance();
	private String url;
	private String enable_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		if (this.getIntent() != null) {
			url = this.getIntent().getStringExtra("url");
			enable_url = this.getIntent().getStringExtra("enable_url");
		}
		initView();
		// A background thread sleeps for sleepTime milliseconds and then finishes the activity, so
		// the ad closes even without a tap. An interrupted sleep just finishes early.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {

				}
				finish();
			}
		}).start();
	}

	/**
	 * Display time in milliseconds: 4000 is four seconds.
	 */
	private static final int sleepTime = 4000;

	private void initView() {
		ImageView iImg = (ImageView) findViewById(R.id.iImg);
		imageLoader.displayImage(
				Utils.genLocalUrl("/sdcard/Android/data/com.renralin.photo/cache/ad.jpg"),
				iImg,
				PhotoApplication.getInstance().getOptionsNoBlank());
		iImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing enable_url counts as enabled, because only the exact string "N" blocks
				// navigation.
				if (!"N".equals(enable_url) && StringUtil.isNotEmpty(url)) {
					Intent intent = new Intent(AdActivity.this,
							H5ViewActivity.class);
					intent.putExtra("reference", url);
					startActivity(intent);
					AdActivity.this.finish();
				}
			}
		});
	}

}
