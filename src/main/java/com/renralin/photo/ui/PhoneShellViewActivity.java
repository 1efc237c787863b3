/*
 * Previews either a single phone shell or a list of cart items full screen, one item per page of a
 * ViewPager. When the intent carries a "carts" list, CartPagerAdapter loads each item's image path
 * through ImageLoader and the next button is hidden; otherwise the "ps" shell is wrapped in a
 * one-item list for SamplePagerAdapter. Back and next both finish with RESULT_OK and a "style"
 * extra of 0 or 1. The pager's locked state is saved in onSaveInstanceState and restored in
 * onCreate.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PhoneShell;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhoneShellViewActivity extends Activity implements View.OnClickListener{

	/**
	 * Bundle key for the pager's locked flag across recreation.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	private ViewPager mViewPager;
	private MenuItem menuLockItem;
	private PhoneShell ps;
	public TextView title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneshell_view);
		title=(TextView)findViewById(R.id.title);
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView next = (TextView)findViewById(R.id.next);
		next.setOnClickListener(this);
		// The layout's pager is cast to AlbumViewPager here, which the later guarded casts rely
		// on.
		mViewPager = (AlbumViewPager)findViewById(R.id.view_pager);
		
		Intent intent=getIntent();
		// Read in both modes, but only shown when no cart list is present.
		ps=(PhoneShell) intent.getSerializableExtra("ps");
		
		List<Cart> carts=(List<Cart>) intent.getSerializableExtra("carts");
		if(carts!=null){
			CartPagerAdapter cpa = new CartPagerAdapter();
			cpa.setData(carts);
			mViewPager.setAdapter(cpa);
			cpa.notifyDataSetChanged();
			next.setVisibility(View.GONE);
		}else{
			List<PhoneShell> pss=new ArrayList<PhoneShell>();
			pss.add(ps);
			SamplePagerAdapter sp = new SamplePagerAdapter();
			sp.setData(pss);
			mViewPager.setAdapter(sp);
			sp.notifyDataSetChanged();
			next.setVisibility(View.VISIBLE);
		}
		
		// Only a recreated activity restores the lock; a missing flag reads as false.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((AlbumViewPager) mViewPager).setLocked(isLocked);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The result reuses the intent this activity was started with, so the caller gets its own
		// extras back plus "style": 0 for back, 1 for next.
		Intent intent=getIntent();
		if(v.getId()==R.id.back){
			intent.putExtra("style", 0);
		}else if(v.getId()==R.id.next){
			intent.putExtra("style", 1);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	private void toggleViewPagerScrolling() {
		if (isViewPagerActive()) {
			((AlbumViewPager) mViewPager).toggleLock();
		}
	}

	private void toggleLockBtnTitle() {
		if (isViewPagerActive()) {
			((AlbumViewPager) mViewPager).isLocked();
		}
		
	}

	/**
	 * True only when the pager exists and is an AlbumViewPager; every cast to AlbumViewPager
	 * outside onCreate sits behind this check.
	 */
	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof AlbumViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, ((AlbumViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}
	
	class SamplePagerAdapter extends PagerAdapter {
		
		private List<PhoneShell> postCards = new ArrayList<PhoneShell>();
		
		@Override
		public int getCount() {
			return postCards.size();
		}
		
		public void setData(List<PhoneShell> postCards) { 
			this.postCards = postCards;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			PhoneShell album = postCards.get(position);
			// The image comes from a local bitmap looked up by the shell's main image file name; a
			// null bitmap falls back to the noedit drawable.
			String fileName = album.getMainImageFileName();
			
			Bitmap bm = Photo.getBitmap(fileName);
			if(bm != null){
				photoView.setImageBitmap(bm);
			}else{
				photoView.setImageResource(R.drawable.noedit);
			}
			// The page view itself is returned as the key object, which is why isViewFromObject
			// compares by identity and destroyItem removes it by cast.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
			// Runs after every pager update, so the title is set again each time pages change.
			title.setText("手机壳预览");
		}
		
	}
	
	int lastPosition=0;

	
	class CartPagerAdapter extends PagerAdapter {
		
		private List<Cart> albums = new ArrayList<Cart>();
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		@Override
		public int getCount() {
			return albums.size();
		}
		
		public void setData(List<Cart> albums) { 
			// Keeps the given list itself; onCreate notifies the adapter after setting it.
			this.albums = albums;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			Cart album = albums.get(position);
			String fileName = album.getImgPath();
			
			if(StringUtil.isEmpty(fileName)){
		
				photoView.setImageResource(R.drawable.noedit);	
			}else{
				if (fileName.indexOf("http") == -1) {
			
					imageLoader.displayImage("file://" + fileName, photoView);
				} else {
				
					imageLoader.displayImage(fileName, photoView);
				}
			}
			
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
			// Same title as the single-shell preview, set after every pager update.
			title.setText("手机壳预览");
		}
		
	}
}
