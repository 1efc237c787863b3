package com.renralin.photo.widget;

import android.content.Context;

/**
 * Asks to confirm an action: a message with a confirm and a cancel button.
 */
public class ConfirmDialog extends NoTitleDialog {

	public ConfirmDialog(Context context, String content, String confirmText, String cancelText) {
		super(context, content, confirmText, cancelText);
	}
}
