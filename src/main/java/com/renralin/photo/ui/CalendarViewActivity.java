/*
 * Shows a swipeable preview of desk-calendar pages in one of two modes chosen in onCreate. If the
 * intent carries a cart list, CartPagerAdapter shows each cart image from a local path or URL.
 * Otherwise the calendars for the category come from CalendarDao, the item/calendar-bg request
 * adds background pages between them, and next() posts message 1, which starts a worker thread.
 * That thread decodes the frame bitmaps and sets the frame size and insets in setDate, then posts
 * message 2 so the UI thread hands the list to SamplePagerAdapter. The adapter draws each page
 * over the scaled frame `bg` using the fields the worker thread set.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.CalendarDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.data.CalendarBg;
import com.renralin.photo.data.Cart;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Encapsulates the calendar_view UI and interaction logic.
 */
public class CalendarViewActivity extends Activity implements View.OnClickListener {
	private TextView next;
	private ViewPager mViewPager;
	public TextView title;
	private MenuItem menuLockItem;
	private static final String ISLOCKED_ARG = "isLocked";
	private Intent intent;
	private List<Calendar> calendars;

	private SamplePagerAdapter sp;
	private LoadingDialog loadingDialog;
	private int pos;
	int lastPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		title = (TextView) findViewById(R.id.title);
		title.setText("台历预览");
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
		intent = getIntent();
		// Written to a static field; -1 when the extra is absent.
		category = intent.getIntExtra("category", -1);
		// One-based page to open; -1 when absent, which leaves the next button hidden.
		pos = intent.getIntExtra("pos", -1);

		loadingDialog = new LoadingDialog(this);
		// Cart mode shows a plain image list and skips the background request and frame decoding.
		List<Cart> carts = (List) intent.getSerializableExtra("carts");
		if(carts != null){
			CartPagerAdapter cpa = new CartPagerAdapter();
			cpa.setData(carts);
			mViewPager.setAdapter(cpa);
			cpa.notifyDataSetChanged();
			next.setVisibility(View.GONE);
		}else {
			CalendarDao calendarDao = new CalendarDao(this);
			calendars = calendarDao.query(category);
			// The first calendar decides the request's year and id, and later whether the
			// horizontal or vertical frame is used.
			calendar = calendars.get(0);
			sp = new SamplePagerAdapter();
			mViewPager.setAdapter(sp);
			getCalendarBg();
		}
		// Restores the pager lock saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			((AlbumViewPager) mViewPager).setLocked(isLocked);
		}
	}

	private Calendar calendar;

	/**
	 * Shows the loading dialog and fetches background images. Every success, error and
	 * parse-failure path ends in next(), so the preview is always built, with or without
	 * backgrounds.
	 */
	private void getCalendarBg() {
		if(loadingDialog != null){
			loadingDialog.setCancelable(true);
			loadingDialog.setText("预览加载中");
			loadingDialog.show();
		}
		MyRequestParams params = new MyRequestParams();
		params.put("year",calendar.getChoiceyear());
		params.put("id",calendar.getCategory());
		AsyncUtil.getInstance().get("item/calendar-bg",
				params, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.d("iphoto", "item/calendar-bg:" + response.toString());
						try {
							int resultCode = response.getInt("resultCode");
							if(resultCode == 0){
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse<CalendarBg>>(){}.getType();
								BaseResponse res = gson.fromJson(response.toString(), type);
								List<CalendarBg> bgs = res.getData();
								if(bgs != null && bgs.size() > 0){
									// Places background i-1 after calendar i for every i except 0.
									// For example, calendars [c0,c1,c2] and backgrounds [b0,b1]
									// give [c0,c1,b0,c2,b1]. It reads one background per calendar
									// after the first.
									List<Calendar> newCalendars = new ArrayList<>();
									for (int i = 0; i < calendars.size(); i++) {
										Calendar calendar = calendars.get(i);
										newCalendars.add(calendar);
										if(i != 0){
											Calendar calendar1 = new Calendar();
											CalendarBg bg = bgs.get(i - 1);
											calendar1.setIsCalendarBg(true);
											calendar1.setCalendarBgPath(bg.img);
											newCalendars.add(calendar1);
										}
									}
									// Remaps the one-based pos into the longer list. For example,
									// pos 3 becomes 5, and after the decrement in the handler
									// selects index 4, which is b1. pos 1 is left unchanged and
									// selects c0.
									if(pos>1){
										pos = (pos - 1) * 2 + 1;
									}
									calendars = newCalendars;
									next();
								}else {
									next();
								}
							}else {
								next();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							next();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Log.d("iphoto", "item/calendar-bg:" + responseString);
						super.onFailure(statusCode, headers, responseString, throwable);
						next();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.d("iphoto", "item/calendar-bg:" + errorResponse);
						super.onFailure(statusCode, headers, throwable, errorResponse);
						next();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
						Log.d("iphoto", "item/calendar-bg:" + errorResponse);
						super.onFailure(statusCode, headers, throwable, errorResponse);
						next();
					}
				});
	}

	/**
	 * Posts message 1 so the decode thread is started from the handler.
	 */
	private void next(){
		handler.sendEmptyMessage(1);
	}

	/**
	 * Message 1 comes from next() and message 2 from setDate on the worker thread, so the adapter
	 * and views are only touched in case 2.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				thread.start();
				break;
			case 2:
				// The adapter keeps this same list reference.
				sp.setData(calendars);
				sp.notifyDataSetChanged();
				// Converts the one-based pos to a pager index; pos 0 shows the next button but
				// keeps the current page.
				if(pos >= 0){
					next.setVisibility(View.VISIBLE);
					pos--;
					if(pos >= 0){
						mViewPager.setCurrentItem(pos);
					}
				}
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Decodes both frame resources off the UI thread, then setDate picks one and posts message 2.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			System.gc();
			System.runFinalization();

			bgh = BitmapFactory.decodeResource(getResources(),
					R.drawable.calendar_bg_h);
			bgv = BitmapFactory.decodeResource(getResources(),
					R.drawable.calendar_bg_v);
			setDate();
		}
	});
	Bitmap bgh;
	Bitmap bgv;
	private Bitmap bg;// 背景
	/**
	 * Size the chosen frame is scaled to, and the size of the bitmap getbm composes.
	 */
	int greenWidth;
	int greenHidth;
	private float scale = 1;// 缩放比例
	public static int category = 6;// 台历类型
	/**
	 * Folder of the pw_temp_ files removed in onDestroy.
	 */
	private String path = "/sdcard/Android/data/com.renralin.photo/cache/calendar/";

	/**
	 * Pixel insets of the page image inside the frame, set by setDate and used by getBm1 and
	 * getbm.
	 */
	private int left = 0;// 图片左
	private int top = 0;// 图片上
	private int right = 0;// 图片右
	private int bottom = 0;// 图片下

	/**
	 * Recycles the decoded frames and the scaled frame before the activity closes.
	 */
	@Override
	public void finish() {
		if (bgh != null && !bgh.isRecycled()) {
			bgh.recycle();
			bgh = null;
		}
		if (bgv != null && !bgv.isRecycled()) {
			bgv.recycle();
			bgv = null;
		}
		if (bg != null && !bg.isRecycled()) {
			bg.recycle();
			bg = null;
		}
		super.finish();
	}

	/**
	 * A horizontal first calendar selects the 2769×2529 frame with insets 160/294/168/517;
	 * otherwise the 1951×3262 frame with 92/212/99/499 is used.
	 */
	private void setDate() {
		if (calendar.isH()) {
			bg = bgh;
			greenWidth = 2769;
			greenHidth = 2529;
			left = 160;
			top = 294;
			right = 168;
			bottom = 517;
		} else {
			bg = bgv;
			greenWidth = 1951;
			greenHidth = 3262;
			left = 92;
			top = 212;
			right = 99;
			bottom = 499;
		}
		bg = Bitmap
				.createScaledBitmap(bg, greenWidth, greenHidth, true);
		// Moves the adapter update back to the UI thread.
		handler.sendEmptyMessage(2);
	}



	/**
	 * Back closes without a result; next returns RESULT_OK with the launching intent.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.next) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		private List<Calendar> calendars = new ArrayList<Calendar>();

		@Override
		public int getCount() {
			return calendars.size();
		}

		public void setData(List<Calendar> calendars) {
			this.calendars = calendars;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			final Calendar calendar = calendars.get(position);

			// Background pages load asynchronously from their path and get the frame once loading
			// completes. Calendar pages read their local file at once and fall back to the noedit
			// image when it is missing.
			if(calendar.isCalendarBg()){
				ImageLoader.getInstance().loadImage(calendar.getCalendarBgPath(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						photoView.setImageDrawable(getBm1(loadedImage));
					}
				});
			}else {
				String fileName = calendar.getMainImageFileName();
				if (Photo.fileExist(fileName)) {
					Bitmap bm = Photo.getBitmap(fileName);
					photoView.setImageDrawable(getBm1(bm));
				} else {
					photoView.setImageResource(R.drawable.noedit);
				}
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		/**
		 * Layer 0 fills the bounds with the frame and layer 1 draws the page inset by the current
		 * margins. For a horizontal frame the photo sits 160 from the left, 294 from the top, 168
		 * from the right and 517 from the bottom.
		 */
		private LayerDrawable getBm1(Bitmap bm){
			Drawable[] array = new Drawable[2];
			array[0] = new BitmapDrawable(getResources(), bg);
			array[1] = new BitmapDrawable(getResources(), bm);
			LayerDrawable la = new LayerDrawable(array);
			la.setLayerInset(0, 0, 0, 0, 0);
			Log.i("xx", "getBm1: "+left+"-"+top+"-"+right+"-"+bottom);
			la.setLayerInset(1, left, top, right, bottom);
			return la;
		}
		/**
		 * Draws the frame and then the photo at left/top into a new RGB_565 bitmap and saves it to
		 * targetFile. The work is skipped if the target already exists. Returns false only when
		 * saving throws.
		 */
		private boolean getbm(String sourceName, String targetFile) {
			if (!Photo.fileExist(targetFile)) {
				Bitmap bmp = Bitmap.createBitmap(greenWidth, greenHidth,
						Bitmap.Config.RGB_565);
				Bitmap bm = Photo.getBitmap(sourceName);
				Paint paint = new Paint();
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(bg, 0, 0, paint);
				canvas.drawBitmap(bm, left, top, paint);
				bm.recycle();
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				try {
					Photo.saveFile(bmp, targetFile);
					bmp.recycle();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Refreshes the title with the one-based current page and the total after each pager
		 * update.
		 */
		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
			Log.d("view",
					((View) container).getWidth() + "--"
							+ ((View) container).getHeight());
			int currentPage = mViewPager.getCurrentItem();
			title.setText("台历预览" + " (" + (currentPage + 1) + " of " + calendars.size()
					+ ")");
		}
	}

	/**
	 * Shows cart images as-is, without a frame.
	 */
	class CartPagerAdapter extends PagerAdapter {

		private List<Cart> albums = new ArrayList<Cart>();

		protected ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return albums.size();
		}

		public void setData(List<Cart> albums) {
			this.albums = albums;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			final Cart album = albums.get(position);

			String fileName = album.getImgPath();
			if (StringUtil.isEmpty(fileName)) {
				photoView.setImageResource(R.drawable.noedit);
			} else {
				if(fileName.indexOf("http") == -1){
					imageLoader.displayImage("file://"+fileName, photoView);
				}else {
					imageLoader.displayImage(fileName, photoView);
				}
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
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
			title.setText("台历预览" + " (" + (mViewPager.getCurrentItem() + 1) + " of " + albums.size()
					+ ")");
		}
	}

	/**
	 * Deletes a pw_temp_<pos>.jpg for each entry in calendars, including inserted background
	 * entries.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(calendars != null && calendars.size()>0){
			for (Calendar i : calendars) {
				File f = new File(path + "pw_temp_" + i.getPos() + ".jpg");
				if (f.exists()) {
					f.delete();
				}
			}
		}
		if (bg != null && !bg.isRecycled()) {
			bg.recycle();
		}
	}

	/**
	 * Locking is only possible when the pager is an AlbumViewPager.
	 */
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

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof AlbumViewPager);
	}

	/**
	 * Stores the lock state so onCreate can restore it after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG,
					((AlbumViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

}
