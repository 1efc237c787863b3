package com.renralin.photo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A one-line text field starting with the given text, with a confirm and a cancel button. Confirm
 * hands the text as typed to the listener; the dialog closes after either button.
 */
public class EditDialog extends AlertDialog {

	private ClickListenerInterface clickListenerInterface;
	private EditText editText;

	public interface ClickListenerInterface {
		void doConfirm(String s);

		void doCancel();
	}

	public EditDialog(Context context, String content, String confirmText, String cancelText) {
		super(context);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setText(content);
		setView(editText);
		setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickListenerInterface.doConfirm(editText.getText().toString());
			}
		});
		setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickListenerInterface.doCancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
