/*
 * Shows a dialog-like screen whose title and message come from the launching intent's "title" and
 * "msg" extras; an empty extra keeps the layout's own text.
 */
package com.renralin.photo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renralin.photo.R;

public class AlertWindow extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alert_window);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		Button bOk = (Button) findViewById(R.id.bOk);
		TextView tTitle = (TextView) findViewById(R.id.tTitle);
		TextView tMsg = (TextView) findViewById(R.id.tMsg);
		if (StringUtil.isNotEmpty(title)) {
			tTitle.setText(title);
		}
		if (StringUtil.isNotEmpty(msg)) {
			tMsg.setText(msg);
		}
		bOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only bOk reports RESULT_OK; any other click that reaches here finishes the screen
		// without setting a result.
		if (v.getId()==R.id.bOk) {
			this.setResult(Activity.RESULT_OK);
		}
		this.finish();
	}

}
