/*
 * Shows four print-size buttons; each opens ChoisePaper with one SizeRegion from
 * SizeRegionArray.getList() under the "sizeregion" extra, which ChoisePaper reads in init() to
 * filter its paper list.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renralin.photo.R;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.data.SizeRegionArray;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChoisePrintSize extends Activity implements View.OnClickListener{
	private View item_5size,item_6size,item_7size,item_8size;
	/**
	 * Buttons use indexes 1 to 4 of this list, so it must hold at least five entries; index 0 is
	 * not used here.
	 */
	List<SizeRegion> list = SizeRegionArray.getList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.print_choisesize);
		findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		item_5size = findViewById(R.id.item_5size);
		item_6size = findViewById(R.id.item_6size);
		item_7size = findViewById(R.id.item_7size);
		item_8size = findViewById(R.id.item_8size);
		item_5size.setOnClickListener(this);
		item_6size.setOnClickListener(this);
		item_7size.setOnClickListener(this);
		item_8size.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch; the back case just finishes without using it.
		Intent intent = new Intent(ChoisePrintSize.this, ChoisePaper.class);
		intent.putExtra("type", "sizeregion");
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.item_5size:
			// Mapping: 5size uses index 1, 6size index 2, 7size index 3, 8size index 4.
			bundle.putSerializable("sizeregion", list.get(1));
			intent.putExtras(bundle);
			startActivity(intent);
			break; 
		case R.id.item_6size:
			bundle.putSerializable("sizeregion", list.get(2));
			intent.putExtras(bundle);
			startActivity(intent);
			break; 
		case R.id.item_7size:
			bundle.putSerializable("sizeregion", list.get(3));
			intent.putExtras(bundle);
			startActivity(intent);
			break; 
		case R.id.item_8size:
			bundle.putSerializable("sizeregion", list.get(4));
			intent.putExtras(bundle);
			startActivity(intent);
			break; 
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// onResume and onPause pair MobclickAgent calls so page time is tracked.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
