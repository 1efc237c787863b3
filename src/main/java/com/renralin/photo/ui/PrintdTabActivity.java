/*
 * Builds a plain screen with a title and three tappable rows and routes each tap. The printer map
 * opens for anyone; printing and buying points open only when Utils.hasLogin allows it. onCreate
 * asks PrintCouponManager to refresh its point count, which the buy row later passes to
 * BuyPrintActivity.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.PrintCouponManager;
import com.renralin.photo.common.Utils;

/**
 * 自助打印: the entry of printing at a self-service printer: print a photo there with the printer's
 * code, buy print points, or find the printers on the map.
 */
public class PrintdTabActivity extends Activity implements OnClickListener {
	/**
	 * The rows are kept so onClick can tell which one was tapped by identity.
	 */
	private TextView tPrint, tBuy, tMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoApplication.getInstance().addActivity(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("自助打印");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 20, 0, 20);
		root.addView(title);
		// Rows appear top to bottom in the order they are added.
		tPrint = item(root, "立即打印");
		tBuy = item(root, "购买打印点数");
		tMap = item(root, "打印机位置");
		setContentView(root);
		// The point count shown on the buying screen.
		PrintCouponManager.getInstance().updatePrintCouponCount();
	}

	/**
	 * Adds one clickable text row to root and returns it; every row shares this activity as its
	 * click listener.
	 */
	private TextView item(LinearLayout root, String text) {
		TextView t = new TextView(this);
		t.setText(text);
		t.setTextSize(16);
		t.setPadding(30, 30, 30, 30);
		t.setOnClickListener(this);
		root.addView(t);
		return t;
	}

	@Override
	public void onClick(View v) {
		// The map needs no login, so it is checked before the login gate.
		if (v == tMap) {
			startActivity(new Intent(this, PrinterMapActivity.class));
		} else if (Utils.hasLogin(this)) {
			if (v == tPrint) {
				startActivity(new Intent(this, LomoActivity.class));
			} else if (v == tBuy) {
				Intent intent = new Intent(this, BuyPrintActivity.class);
				// Passes whatever count the manager holds at the moment of the tap.
				intent.putExtra("count", PrintCouponManager.getInstance().getPrintCount());
				startActivity(intent);
			}
		}
	}
}
