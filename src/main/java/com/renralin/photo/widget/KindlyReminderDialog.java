package com.renralin.photo.widget;

import android.content.Context;
import android.os.Bundle;

import com.renralin.photo.R;

/**
 * The "温馨提示" dialog: a NoTitleDialog with that title. type marks one button in red: 2 the
 * cancel button (it leaves the screen), 3 the confirm button (what it does cannot be undone).
 */
public class KindlyReminderDialog extends NoTitleDialog {

	private int type;

	public KindlyReminderDialog(Context context, String content, String confirmText, String cancelText) {
		this(context, content, confirmText, cancelText, 0);
	}

	public KindlyReminderDialog(Context context, String content, String confirmText, String cancelText,
			int type) {
		super(context, content, confirmText, cancelText);
		this.type = type;
		setTitle("温馨提示");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons exist only once the dialog is created.
		int red = getContext().getResources().getColor(R.color.red);
		if (type == 2) {
			getButton(BUTTON_NEGATIVE).setTextColor(red);
		} else if (type == 3) {
			getButton(BUTTON_POSITIVE).setTextColor(red);
		}
	}
}
