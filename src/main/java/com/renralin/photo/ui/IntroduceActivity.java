/*
 * Shows a three-page introduction in a ViewPager with a tab row above it, each tab made of a text
 * label and a bottom bar. A tap on a registered tab view only moves the pager. The page-change
 * listener then recolours the labels and shows the matching bar, so tabs stay in step whether the
 * user taps or swipes.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends Activity implements View.OnClickListener{

	private ViewPager mViewPager;
	/**
	 * Page views in order: index 0 is introduce1, 1 is introduce2, 2 is introduce3. These indexes
	 * match the cases in onClick and onPageSelected.
	 */
	private List<View> mViews;
	private PagerAdapter mAdapter;
	private ImageView mProcessBottombar;
	private TextView mProcess;
	private TextView mPrint;
	private ImageView mPrintBottombar;
	private ImageView iAlbumBottombar;
	private TextView tAlbum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntroduceActivity.this.finish();
			}
		});
		
		LinearLayout process = (LinearLayout) findViewById(R.id.ll_process_process);
		process.setOnClickListener(this);
		LinearLayout print = (LinearLayout) findViewById(R.id.ll_process_print);
		print.setOnClickListener(this);
		LinearLayout lProcessAlbum = (LinearLayout) findViewById(R.id.lProcessAlbum);
		lProcessAlbum.setOnClickListener(this);
		
		View introduce1 = getLayoutInflater().inflate(R.layout.introduce1, null);
		View introduce2 = getLayoutInflater().inflate(R.layout.introduce2, null);
		View introduce3 = getLayoutInflater().inflate(R.layout.introduce3, null);
		
		mViews = new ArrayList<View>();
		mViews.add(introduce1);
		mViews.add(introduce2);
		mViews.add(introduce3);
		
		mProcess = (TextView) findViewById(R.id.id_process_process);
		mProcess.setOnClickListener(this);
		mProcessBottombar = (ImageView) findViewById(R.id.id_process_bottombar);
		mProcessBottombar.setOnClickListener(this);
		mPrint = (TextView) findViewById(R.id.id_process_print);
		tAlbum = (TextView) findViewById(R.id.tAlbum);
		mPrint.setOnClickListener(this);
		mPrintBottombar = (ImageView) findViewById(R.id.id_print_bottombar);
		iAlbumBottombar = (ImageView) findViewById(R.id.iAlbumBottombar);
		mPrintBottombar.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		
		// The adapter is built from the view list, so the page count follows the number of views
		// added above.
		mAdapter = Utils.getPagerAdapter(mViews);
		
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			@SuppressWarnings("deprecation")
			public void onPageSelected(int pageIndex) {
				// The selected tab gets colour c1 and the other two get c2; only the selected
				// tab's bar stays visible, and the hidden ones keep their space.
				int normalColor = getResources().getColor(R.color.c2);
				int selectColor = getResources().getColor(R.color.c1);
				switch (pageIndex) {
				case 0:
					mProcess.setTextColor(selectColor);
					mPrint.setTextColor(normalColor);
					tAlbum.setTextColor(normalColor);
					
					mProcessBottombar.setVisibility(View.VISIBLE);
					mPrintBottombar.setVisibility(View.INVISIBLE);
					iAlbumBottombar.setVisibility(View.INVISIBLE);
					
					break;
				case 1:
					mProcess.setTextColor(normalColor);
					tAlbum.setTextColor(normalColor);
					mPrint.setTextColor(selectColor);
					mProcessBottombar.setVisibility(View.INVISIBLE);
					iAlbumBottombar.setVisibility(View.INVISIBLE);
					mPrintBottombar.setVisibility(View.VISIBLE);
					break;
				case 2:
					mProcess.setTextColor(normalColor);
					mPrint.setTextColor(normalColor);
					tAlbum.setTextColor(selectColor);
					mProcessBottombar.setVisibility(View.INVISIBLE);
					mPrintBottombar.setVisibility(View.INVISIBLE);
					iAlbumBottombar.setVisibility(View.VISIBLE);
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab's layout, label and bar all map to the same page index; the tab highlight then
		// changes in onPageSelected, not here.
		switch (v.getId()) {
		case R.id.ll_process_process:
		case R.id.id_process_process:
		case R.id.id_process_bottombar:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_process_print:
		case R.id.id_process_print:
		case R.id.id_print_bottombar:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.lProcessAlbum:
		case R.id.tAlbum:
		case R.id.iAlbumBottombar:
			mViewPager.setCurrentItem(2);
			break;
		}
	}
}
