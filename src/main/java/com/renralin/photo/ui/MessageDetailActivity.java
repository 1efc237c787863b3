/*
 * Shows a system message by loading the page whose address arrives in the launching intent's "url"
 * extra into the layout's WebView, under a fixed title.
 */
package com.renralin.photo.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.renralin.photo.R;
import com.renralin.photo.base.BaseActivity;
import com.umeng.socialize.utils.Log;

public class MessageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.message_detail);
		super.onCreate(savedInstanceState);
		title.setText("系统消息");
		
		WebView web = (WebView) findViewById(R.id.web);
		String url = getIntent().getStringExtra("url");
		Log.d("url:" + url);
		web.loadUrl(url);
	}
}
