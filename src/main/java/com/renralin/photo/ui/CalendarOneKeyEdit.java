/*
 * Turns a set of gallery photos into a desk calendar, one photo per page, and then opens
 * CalendarActivity. onCreate loads and clears this category's pages, opens a multi-select gallery
 * for exactly the page count, and registers a receiver. When photos arrive, disposeFiles gives
 * each page a style and init starts the first page. Each page runs date, crop and address steps
 * that each set a flag, and the handler saves the page once all three are true. Each
 * NoOTIFY_CALENDAR_ONEKEY_UPSUC broadcast resets the flags and moves on to the next file until all
 * are done.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renralin.photo.CalendarManager;
import com.renralin.photo.R;
import com.renralin.photo.base.CalendarDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Calendar;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarOneKeyEdit extends Activity implements GeocodeSearch.OnGeocodeSearchListener {

	private CalendarDao calendarDao;
	private List<Calendar> calendars;
	private Calendar calendar;
	private Calendar calendarInfo;
	private int category;
	private CalendarManager cm;
	private TextView countPross;
	private LinearLayout countProssLay;
	private TextView tRight;
	private List<String> files; // 找到的图片


	private static final int REQUEST_CODE_GALLERY = 2000;
	private GeocodeSearch geocoderSearch;// 地理编码
	private Paint paint;

	/**
	 * Resets the three step flags and advances allPos; once it passes the last file the screen
	 * finishes, which also opens CalendarActivity.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Photo.NoOTIFY_CALENDAR_ONEKEY_UPSUC)) {
				isCrop = false;
				isDate = false;
				isAddress = false;
				allPos++;
				if (allPos > files.size() - 1) {
					finish();
				} else {
					init(allPos);
				}
			}
		}

	};
	
	@Override
	public void finish() {
		super.finish();
		if (finish) {
			finish = false;
			Intent intent = new Intent(CalendarOneKeyEdit.this,CalendarActivity.class);
			intent.putExtra("calendar", calendarInfo);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekey_to_album);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		paint = new Paint();
		Typeface font = Typeface.create("新宋体", Typeface.NORMAL);
		paint.setTypeface(font); // 设置字体
		paint.setTextSize(100.0f); // 设置字体大小
		paint.setTextAlign(Paint.Align.CENTER); // 设置文字对齐方式
		paint.setColor(Color.BLACK); // 设置字体颜色
		paint.setAntiAlias(true); // 设置是否抗锯齿
		
		calendarInfo = (Calendar) getIntent().getSerializableExtra("calendar");
		category = calendarInfo.getCategory();
		calendarDao = new CalendarDao(this);
		cm = new CalendarManager(this);
		// This first query is used only to clean each page's files; onHanlderSuccess queries the
		// pages again before styling them.
		calendars = calendarDao.query(category);
		calendarDao.clean(category);
		for(Calendar calendar:calendars){
			calendar.cleanFile();
		}

		countProssLay = (LinearLayout) findViewById(R.id.countProssLay);
		countPross = (TextView) findViewById(R.id.countPross);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("制作台历");
		TextView loding = (TextView) findViewById(R.id.loding);
		loding.setText("正在生成台历，请耐心等候……");

		tRight = (TextView) findViewById(R.id.tRight);
		tRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving allPos far past any file count makes a later broadcast finish the screen
				// instead of calling init again.
				allPos=100000;
				finish();
			}
		});
		
		getCalendarInfo();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Photo.NoOTIFY_CALENDAR_ONEKEY_UPSUC);
		// Registered here and unregistered in onDestroy.
		registerReceiver(messageReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(messageReceiver);
	}

	int allPos = 0;	
	String fileName = "";
	protected void init(int pos) {
		// Shows progress as a one-based page number over the total, e.g. pos 0 with 13 pages reads
		// page 1 of 13.
		countPross.setText("第" + (pos + 1) + "页/共" + calendars.size() + "页");
		calendar = calendars.get(pos);

		// Page 0 uses the front-size table (styles 1 to 4) and other pages the inner-size table
		// (101 to 104), matching what disposeFiles assigned; a style outside the table keeps the
		// sizes from the previous page, or 0 before any page.
		if(pos == 0){
			//台历正面大小
			if(calendar.getStyle() == 1){
				scaleWidth = 926;
				scaleHeight = 1220;
			}else
			if(calendar.getStyle() == 2){
				scaleWidth = 2143;
				scaleHeight = 1225;
			}else
			if(calendar.getStyle() == 3){
				scaleWidth = 1568;
				scaleHeight = 1946;
			}
			else
			if(calendar.getStyle() == 4){
				scaleWidth = 1607;
				scaleHeight = 1338;
			}
		}else{
			//台历内页大小
			if(calendar.getStyle() == 101){
				scaleWidth = 1073;
				scaleHeight = 1361;
			}else
			if(calendar.getStyle() == 102){
				scaleWidth = 1530;
				scaleHeight = 987;
			}
			else
			if(calendar.getStyle() == 103){
				scaleWidth = 1125;
				scaleHeight = 1604;
			}
			else
			if(calendar.getStyle() == 104){
				scaleWidth = 1564;
				scaleHeight = 1213;
			}
		}
		fileName = calendar.getItemImageFileName1();
		// files and calendars are indexed by the same pos; the gallery config sets both the
		// minimum and maximum selection to the page count.
		setImg(files.get(pos));
	}

	/**
	 * Date and crop run synchronously and set their flags. Address goes last because only it sends
	 * message QURE_EDIT_FINISH, and the save check needs the other two flags already true.
	 */
	private void setImg(String filePath) {
		setImgDate(filePath); //添加日期
		setImgCropImg(filePath);  //裁剪图片
		setImgAddress(filePath);   //添加GPS
	}

	private void setImgAddress(String filePath) {
		// With no GPS data in the photo the address step completes at once; otherwise
		// onRegeocodeSearched completes it when the reverse-geocode answer arrives.
		LatLonPoint latLonPoint = Utils.getImgLatLnt(filePath);
		if(latLonPoint == null){
			if (!isAddress) {
				isAddress = true;
				handler.sendEmptyMessage(QURE_EDIT_FINISH);
			}
		}else{
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					GeocodeSearch.GPS);
			geocoderSearch.getFromLocationAsyn(query);
		}
	}


	
	private void setImgCropImg(String filePath) {
		try {
			Bitmap bm = BitmapFactory.decodeFile(filePath);
			

			Matrix matrix = new Matrix();
				// Taking the larger ratio scales the photo to cover both target sides, and a
				// centered crop trims the excess. E.g. style 1 (926x1220) with a 2000x1000 photo:
				// scaleW 0.463 and scaleH 1.22, so scaling by 1.22 gives 2440x1220, then dx =
				// (2440-926)/2 = 757 and dy = 0.
				float scale = getScale(bm);
				matrix.setScale(scale, scale);
				
				//进行缩放
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),matrix, true);
				//进行剪切
				int dx = (bm.getWidth() - scaleWidth)/2;
				int dy = (bm.getHeight() - scaleHeight)/2;
				bm = Bitmap.createBitmap(bm, dx, dy, scaleWidth, scaleHeight);
				
			// Written under the page's item image file name, taken in init.
			Photo.saveFile(bm, fileName);//存入后台保存的路径
			bm.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			// The page is still saved, without a photo; the editor then asks for one before
			// ordering.
			ToastUtil.showToast(CalendarOneKeyEdit.this, "照片裁剪失败");
		}
		// isCrop is set whether or not the crop succeeded, so a failed crop doesn't stop the page
		// from saving.
		if (!isCrop) {
			isCrop = true;
		}
	}
	int scaleWidth,scaleHeight;
	/**
	 * Returns the larger of the target/source ratios; scaleWidth is converted to float first, so
	 * the division isn't integer division.
	 */
	private float getScale(Bitmap bm) {
		float scaleW = Float.valueOf(scaleWidth)/bm.getWidth();
		float scaleH = Float.valueOf(scaleHeight)/bm.getHeight();
		if(scaleW>scaleH){
			return scaleW;
		}else{
			return scaleH;
		}
	}

	private boolean isCrop = false, isDate = false, isAddress = false;
	private boolean finish = true;
	private void setImgDate(String filePath) {
		// Stores the photo's date on the current page before it is saved.
		String date = Utils.getImgDate1(filePath);
		calendar.setDate(date);
		if (!isDate) {
			isDate = true;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QURE_EDIT_FINISH:
				// Saves only when all three steps are done; resetting the flags stops a second
				// message for the same page from saving it again.
				if (isCrop && isDate && isAddress) {
					isCrop = false;
					isDate = false;
					isAddress = false;
					calendarDao.update(calendar);
					cm.updatePhoto(calendar);
					// A page without a photo is not drawn, so no broadcast comes for it; the
					// next page is started here instead.
					if (calendar.isEmpty()) {
						sendBroadcast(new Intent(Photo.NoOTIFY_CALENDAR_ONEKEY_UPSUC));
					}
				}
				break;
			}
		}
	};

	/**
	 * A page's style depends on its index, on calendarInfo.isH() and on whether Photo.getImageTP
	 * returns 1. Index 0 gets 1 to 4 and other pages 101 to 104; e.g. isH true with getImageTP 1
	 * on page 0 gives style 2.
	 */
	protected void disposeFiles(List<String> files) {
		for(int i = 0;i < files.size();i++){
			if(i == 0){
				if(calendarInfo.isH()){
					if(Photo.getImageTP(files.get(i)) == 1){
						calendars.get(i).setStyle(2);
					}else{
						calendars.get(i).setStyle(1);
					}
				}else{
					if(Photo.getImageTP(files.get(i)) == 1){
						calendars.get(i).setStyle(4);
					}else{
						calendars.get(i).setStyle(3);
					}
				}
			}else{
				if(calendarInfo.isH()){
					if(Photo.getImageTP(files.get(i)) == 1){
						calendars.get(i).setStyle(102);
					}else{
						calendars.get(i).setStyle(101);
					}
				}else{
					if(Photo.getImageTP(files.get(i)) == 1){
						calendars.get(i).setStyle(104);
					}else{
						calendars.get(i).setStyle(103);
					}
				}
			}
		}
	}

	private static final int QURE_EDIT_FINISH = 1000;

	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (countProssLay != null) {
				countProssLay.setVisibility(View.VISIBLE);
			}
			files = new ArrayList<String>();
			for (PhotoInfo photoInfo : resultList) {
				files.add(photoInfo.getPhotoPath());
			}
			// Queries the pages again so styles are set on the stored list, then starts at allPos,
			// which is 0 on the first pick.
			calendars = calendarDao.query(category);
			disposeFiles(files);
			init(allPos);
			
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// On failure no page is processed; only tRight or back leaves the screen.
			ToastUtil.showToast(CalendarOneKeyEdit.this, "照片获取失败");
		}
	};

	protected FunctionConfig getConfig(int num) {
		FunctionConfig functionConfig = new FunctionConfig.Builder()
				.setMutiSelectMaxSize(num).setMutiSelectMinSize(num)
				.setEnablePreview(true).setType("CALENDAR").build();
		return functionConfig;
	}

	private void getCalendarInfo() {
		if (!calendarDao.exist(category)) {
			// Creates the pages for this category, sized by the page count, when none are stored.
			calendarDao.init(calendarInfo,calendarInfo.getPagecount());
		}
		GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(calendarInfo.getPagecount()),
				mOnHanlderResultCallback);
		generateWidth = calendarInfo.getWidth();
		generateHeight = calendarInfo.getHeight();
	}

//=======================地理编码
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 1000 with a formatted address sets the address, built from province plus
		// city; any other result leaves the page's address unset.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getProvince()
						+ result.getRegeocodeAddress().getCity();

				calendar.setAddress(addressName);
			}

		}
		// The address step completes even after a failed lookup, so the page can still be saved.
		if (!isAddress) {
			isAddress = true;
			handler.sendEmptyMessage(QURE_EDIT_FINISH);
		}
	}
	public int generateWidth, generateHeight;
}
