/*
 * Shows a confirmation dialog whose message and button labels come from the "msg", "ok" and
 * "cancel" intent extras. Clicking OK finishes with RESULT_OK and Cancel with RESULT_CANCELED, so
 * a caller that started it for a result reads the choice from the result code.
 */
package com.renralin.photo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;

public class ConfirmWindow extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.confirm_window);

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		String ok = intent.getStringExtra("ok");
		String cancel = intent.getStringExtra("cancel");
		String type = intent.getStringExtra("type");

		Button bOk = (Button) findViewById(R.id.bOk);
		Button bCancel = (Button) findViewById(R.id.bCancel);
		TextView tMsg = (TextView) findViewById(R.id.tMsg);
		ImageView view = (ImageView) findViewById(R.id.iImage);
		// Empty or missing extras keep the labels and message set in the layout.
		if (StringUtil.isNotEmpty(ok)) {
			bOk.setText(ok);
		}
		if (StringUtil.isNotEmpty(cancel)) {
			bCancel.setText(cancel);
		}
		if (StringUtil.isNotEmpty(msg)) {
			tMsg.setText(msg);
		}
		bOk.setOnClickListener(this);
		bCancel.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id; either one closes the
		// window.
		if (v.getId() == R.id.bOk) {
			setResult(Activity.RESULT_OK);
		} else if (v.getId() == R.id.bCancel) {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
}
