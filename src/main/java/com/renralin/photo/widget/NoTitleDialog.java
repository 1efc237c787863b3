package com.renralin.photo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a confirm and a cancel button, without a title. A button whose text is empty is
 * not shown. Each button calls the listener, and the dialog closes after either.
 */
public class NoTitleDialog extends AlertDialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public NoTitleDialog(Context context, String content, String confirmText, String cancelText) {
		super(context);
		setMessage(content);
		setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickListenerInterface.doConfirm();
			}
		});
		setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickListenerInterface.doCancel();
			}
		});
	}

	/**
	 * Read when a button is clicked, so it may be set after show().
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
