package com.renralin.photo.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning wait indicator with a line of text. The text may be changed while it shows.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public void setText(String text) {
		setMessage(text);
	}
}
