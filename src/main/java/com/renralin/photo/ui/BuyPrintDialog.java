/*
 * Dialog that offers to buy print points: the close button only dismisses it, while the buy button
 * opens MyPrintActivity with the user's mPrintCount as the "count" extra and then dismisses.
 */
package com.renralin.photo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.my.MyPrintActivity;

public class BuyPrintDialog extends Dialog {
	private Context mContext;

	public BuyPrintDialog(Context context) {
		super(context, R.style.Theme_dialog);

		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buyprint);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Both sizes are the stored screen size times density, e.g. 360 and 3.0 give 1080 px.
		params.width = (int) (PhotoApplication.screen_width * PhotoApplication.density);
		params.height = (int) (PhotoApplication.screen_height * PhotoApplication.density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		Button btnClose = (Button) findViewById(R.id.id_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		Button btnBuyPrint = (Button) findViewById(R.id.id_buy_print);
		btnBuyPrint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The application object supplies the current PersonInfo, so the count reflects
				// the latest stored value.
				PhotoApplication app = (PhotoApplication) mContext.getApplicationContext();
				
				Intent intent = new Intent(mContext, MyPrintActivity.class);
				intent.putExtra("count", app.getMyInfo().mPrintCount);
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}

}
