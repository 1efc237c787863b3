/*
 * Shows three contact rows: two copy a fixed text to the clipboard and show a toast, and the third
 * opens the phone dialer with a number filled in.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.umeng.analytics.MobclickAgent;

public class ContactActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View lPublic = findViewById(R.id.lPublic);
		View lQq = findViewById(R.id.lQq);
		View lTel = findViewById(R.id.lTel);
		
		lPublic.setOnClickListener(this);
		lQq.setOnClickListener(this);
		lTel.setOnClickListener(this);
		
		// The clipboard is fetched in onCreate, before any row can be clicked, so onClick can use
		// cmb directly.
		cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
	}
	ClipboardManager cmb;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lPublic:
			// setText replaces whatever the clipboard held before.
			cmb.setText("i照片");
			Photo.Toast(ContactActivity.this, "微信公众号已复制到剪贴板");
			break;
		case R.id.lQq:
			cmb.setText("123456789");
			Photo.Toast(ContactActivity.this, "QQ号已复制到剪贴板");
			break;
		case R.id.lTel:
			String phoneNum = "000-55501234";
			Uri uri = Uri.parse("tel:" + phoneNum);  
			// ACTION_DIAL only opens the dialer with the number filled in; the user must place the
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause are paired to track time on this page.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
