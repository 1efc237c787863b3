/*
 * Lets the user choose a photo print size. Each of the four size rows logs a MobclickAgent event
 * and opens ChoisePaper with a "type" extra of "sizeregion" and the matching SizeRegion serialized
 * into the extras. The back icon just closes the screen.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.data.SizeRegionArray;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 冲印尺寸选择
 * 
 */
public class PrintcTabActivity extends Activity implements OnClickListener {
	/**
	 * Read once when the activity is created; the size rows use indices 1 to 4, so the list needs
	 * at least five entries, and entry 0 is not offered here.
	 */
	List<SizeRegion> list = SizeRegionArray.getList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_choisesize);
		PhotoApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView tHeadTitle = (TextView) findViewById(R.id.title);
		tHeadTitle.setText("选择冲印尺寸");
		View item_5size = findViewById(R.id.item_5size);
		View item_6size = findViewById(R.id.item_6size);
		View item_7size = findViewById(R.id.item_7size);
		View item_8size = findViewById(R.id.item_8size);
		item_5size.setOnClickListener(this);
		item_6size.setOnClickListener(this);
		item_7size.setOnClickListener(this);
		item_8size.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent and bundle are built before the switch, so a back click creates them and then
		// drops them.
		Intent intent = new Intent(PrintcTabActivity.this, ChoisePaper.class);
		intent.putExtra("type", "sizeregion");
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.item_5size:
			MobclickAgent.onEvent(this, "event_Print_5_Inch");
			// 5-inch maps to index 1, 6-inch to 2, 7-inch to 3 and 8-inch to 4.
			bundle.putSerializable("sizeregion", list.get(1));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.item_6size:
			MobclickAgent.onEvent(this, "event_Print_6_Inch");
			bundle.putSerializable("sizeregion", list.get(2));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.item_7size:
			MobclickAgent.onEvent(this, "event_Print_7_Inch");
			bundle.putSerializable("sizeregion", list.get(3));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.item_8size:
			MobclickAgent.onEvent(this, "event_Print_8_Inch");
			bundle.putSerializable("sizeregion", list.get(4));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
