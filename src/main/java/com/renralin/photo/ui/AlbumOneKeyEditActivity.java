/*
 * Builds a multi-page album automatically from photos the user picks. On creation it loads the
 * album's pages for the category, runs the DAO's clean and each page's cleanFile, and opens the
 * GalleryFinal multi-picker. The picked photos are sorted by date and split into two queues by
 * Photo.getImageTP. init then fills one page at a time with one or two photos: it picks a style
 * that sets the crop size, and for each photo it records the date, writes the centred crop to
 * fileName and starts a reverse-geocode lookup. The handler saves the page only after its crop,
 * date and address flags are all set. The next page starts only when the NOTIFY_ALBUM_ONEKEY_UPSUC
 * broadcast arrives, and after the last page the activity finishes and opens AlbumActivity.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.ImageData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumOneKeyEditActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener {
	
	/**
	 * Passed to openGalleryMuti; the result callback receives it but does not branch on it.
	 */
	private static final int REQUEST_CODE_GALLERY = 2000;

	/**
	 * Replaced by the id of the Album passed in, and used as the key for every AlbumDao query,
	 * clean, exist and init call.
	 */
	private int category = 1;

	private TextView tRight;

	/**
	 * Starts as the page's stored style, is overwritten by the setStyle method init picks, and is
	 * written back to the page by the handler.
	 */
	private int style;

	Album album;

	AlbumDao albumDao;

	Album albumInfo;

	private GeocodeSearch geocoderSearch;

	/**
	 * Picked paths whose Photo.getImageTP is 1 go here and all others go to pfiles, both in date
	 * order; disposeFiles only appends to them.
	 */
	private List<String> tfiles = new ArrayList<String>();
	private List<String> pfiles = new ArrayList<String>();
	/**
	 * Index of the next unused path in tfiles, and pPos likewise for pfiles; each photo placed on
	 * a page advances one of them.
	 */
	private int tPos = 0;
	private int pPos = 0;
	/**
	 * Crop destination that setImgCropImg reads, so it must be set to the right item file name
	 * before each setImg call.
	 */
	String fileName = "";
	private AlbumManager2 albumManager;
	private LinearLayout countProssLay;
	private TextView countPross;
	private ArrayList<ImageData> datas;
	List<Album> albums;
	/**
	 * 1 while placing a page's first photo and 2 for its second; it decides whether the date goes
	 * to setDay or setDay2 and whether addressPoint2 is recorded.
	 */
	private int addImgType;
	/**
	 * Number of reverse-geocode requests for the current page that have not yet reported back.
	 */
	private int addressPending = 0;
	/**
	 * Location sent for the page's second photo, so its result can be told apart and routed to
	 * setAddress2.
	 */
	private LatLonPoint addressPoint2;

	/**
	 * Target crop width in pixels; scaleHeight is the matching height, and both are computed by
	 * the setStyle methods from generateWidth and generateHeight.
	 */
	int scaleWidth;

	int scaleHeight;

	public int generateWidth;

	public  	int generateHeight;
	public 	int newspacing = 110;
	
	/**
	 * Index of the page being filled; the broadcast receiver advances it by one for each saved
	 * page.
	 */
	private int allPos = 0;

	int makeup = 33;

	/**
	 * Set in getAlbumInfo from integer arithmetic before the float widening, so a width of 1000
	 * gives 57000/1800 = 31, not 31.67.
	 */
	public float daySize = -1;

	public float yearsSize = -1;

	private boolean isCrop = false;

	private boolean isDate = false;

	private boolean isAddress = false;
	
	/**
	 * Lets finish() launch AlbumActivity only once, even when both the tRight click and the last
	 * broadcast call it.
	 */
	private boolean finish = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekey_to_album);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The starting intent must carry an Album under "data"; a missing extra makes getId throw.
		albumInfo = (Album) getIntent().getSerializableExtra("data");
		category = albumInfo.getId();
		albumDao = new AlbumDao(this);
		albumManager = new AlbumManager2(this);
		// The existing pages are read first, then cleared in the DAO and on disk, before any photo
		// is picked.
		albums = albumDao.query(category);
		albumDao.clean(category);
		for(Album album : albums){
			album.cleanFile();
		}
		
		countProssLay = (LinearLayout) findViewById(R.id.countProssLay);
		countPross = (TextView) findViewById(R.id.countPross);
		
		tRight = (TextView) findViewById(R.id.tRight);
		tRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pushes the page index past any page count, so a broadcast that still arrives
				// goes to finish rather than init.
				allPos = 100000;
				finish();
			}

		});
		// Must run after albumDao and category are set, because it initialises the DAO entry and
		// opens the picker.
		getAlbumInfo();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Photo.NOTIFY_ALBUM_ONEKEY_UPSUC);
		// Registered here and unregistered in onDestroy.
		registerReceiver(messageReceiver, intentFilter);
		
	}

	/**
	 * Appends each path to tfiles or pfiles by image type; since datas is already date-sorted,
	 * both lists keep date order.
	 */
	protected void disposeFiles(ArrayList<ImageData> datas) {
		for(ImageData data : datas){
			int imgType = Photo.getImageTP(data.path);
			if(imgType == 1){
				if(tfiles == null){
					tfiles = new ArrayList<String>();
				}
				tfiles.add(data.path);
			}else{
				if(pfiles == null){
					pfiles = new ArrayList<String>();
				}
				pfiles.add(data.path);
			}
		}
		
	}
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A finished page resets the three flags and advances allPos; with 5 pages, the fifth
			// broadcast makes allPos 5, which is greater than 4, so the activity finishes.
			if (intent.getAction().equals(Photo.NOTIFY_ALBUM_ONEKEY_UPSUC)) {
				isCrop = false;
				isDate = false;
				isAddress = false;
				allPos = allPos + 1;
				Log.d("allpos", allPos+"");
				if (allPos > albums.size() -1){
					Log.d("allpos", "finish");
					finish();
				}else{
					init(allPos);
				}
			} 
		}
	};
	
	// Fills the page at the given position with the next picked images, choosing a layout style by page direction.
	private void init( int position) {
		// Shows the 1-based page number and the total page count.
		countPross.setText("第"+ (position +1) +"页/共"+ albums.size() + "页");
		album = albums.get(position);
		addImgType = 1;
		style = album.getStyle();
		
		if (album.getDirection() == 0) {
			if(position == 0){
				if(tfiles.size() > 0){
					// The cover takes a type-1 photo when their count is odd or there are no
					// others, otherwise the first pfiles photo; with 4 tfiles and 3 pfiles the
					// cover uses pfiles and leaves 4 tfiles in pairs.
					if(tfiles.size() % 2 != 0 || pfiles.size() == 0){
						 setStyle15();
						 fileName = album.getItemImageFileName1();
						 setImg(tfiles.get(tPos));
						 tPos ++;
					}else{
						if(pfiles.size() > 0){
							 setStyle15();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}
					}
				}else{	
					if(pfiles.size() > 0){
						 setStyle15();
						 fileName = album.getItemImageFileName1();
						 setImg(pfiles.get(pPos));
						 pPos ++;
					 }
				}
			}else if(position > 0 && position < albums.size() -1){
				if(tfiles.size() > 0 && tPos < tfiles.size()){
					// A middle page takes two photos while pages plus position do not exceed the
					// picked count; with 5 pages and 8 photos, positions 1 to 3 give 6, 7 and 8,
					// which are all two-photo pages.
					if((albums.size() + position) <= datas.size()){
						setStyle10();
						fileName = album.getItemImageFileName1();
						setImg(tfiles.get(tPos));
						tPos ++;
						fileName = album.getItemImageFileName2();
						addImgType = 2;
						setImg(tfiles.get(tPos));
						tPos ++;
					}else{
						setStyle8();
						fileName = album.getItemImageFileName1();
						setImg(tfiles.get(tPos));
						tPos ++;
					}
					 
				}else{
					if(pfiles.size() > 0 && pPos < pfiles.size()){
						if((albums.size() + position) <= datas.size()){
							setStyle11();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
							 fileName = album.getItemImageFileName2();
								addImgType = 2;
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}else{
							setStyle9();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}
						
					 }
				}
						 
				
			}else if(position == albums.size() -1 ){
				// The last page of a direction-0 album always holds one photo in style 19, taking
				// from tfiles first.
				if(tfiles.size() > 0 && tPos < tfiles.size()){
					 setStyle19();
					 fileName = album.getItemImageFileName1();
					 setImg(tfiles.get(tPos));
					 tPos ++;
				}else{
					if(pfiles.size() > 0 && pPos < pfiles.size()){
						 setStyle19();
						 fileName = album.getItemImageFileName1();
						 setImg(pfiles.get(pPos));
						 pPos ++;
					 }
				}
			}
		}else if (album.getDirection() == 1){
			Log.d("allpos", "tfilessize"+ tfiles.size()+"tpos:"+tPos+ "||pfilessize"+pfiles.size()+"ppos"+pPos);
			if(tfiles.size() > 0 && tPos < tfiles.size()){
				// Here the test is strict and also needs a second photo left in the same list;
				// with 4 pages and 6 photos, position 1 gives 5 < 6, so it takes a pair if tPos +
				// 1 is within tfiles.
				if((albums.size() + position) < datas.size() && tPos +1 < tfiles.size() ){
					setStyle103();
				 	fileName = album.getItemImageFileName1();
				 	setImg(tfiles.get(tPos));
				 	tPos ++;
				 	fileName = album.getItemImageFileName2();
					addImgType = 2;
					setImg(tfiles.get(tPos));
					tPos ++;
				}else{
					setStyle101();
					fileName = album.getItemImageFileName1();
					setImg(tfiles.get(tPos));
					tPos ++;
				}
			}else{
					if(pfiles.size() > 0 && pPos < pfiles.size()){
						if((albums.size() + position) < datas.size() && pPos +1 < pfiles.size() ){
							 setStyle104();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
							 fileName = album.getItemImageFileName2();
								addImgType = 2;
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}else{
							 setStyle102();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}

					}
			}
		}else if(album.getDirection() == -1){
			// Direction -1 follows the direction-1 rules, using styles 201 to 204.
			Log.d("allpos", "tfilessize"+ tfiles.size()+"tpos:"+tPos+ "||pfilessize"+pfiles.size()+"ppos"+pPos);
			if(tfiles.size() > 0 && tPos < tfiles.size()){
				if((albums.size() + position) < datas.size() && tPos +1 < tfiles.size()){
					setStyle203();
				 	fileName = album.getItemImageFileName1();
				 	setImg(tfiles.get(tPos));
				 	tPos ++;
				 	fileName = album.getItemImageFileName2();
					addImgType = 2;
					setImg(tfiles.get(tPos));
					tPos ++;
				}else{
					 setStyle201();
					 fileName = album.getItemImageFileName1();
					 setImg(tfiles.get(tPos));
					 tPos ++;
				}
			}else{
					if(pfiles.size() > 0 && pPos < pfiles.size()){
						if((albums.size() + position) < datas.size() && pPos +1< pfiles.size()  ){
							 setStyle204();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
							 fileName = album.getItemImageFileName2();
								addImgType = 2;
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}else{
							 setStyle202();
							 fileName = album.getItemImageFileName1();
							 setImg(pfiles.get(pPos));
							 pPos ++;
						}

					}
			}
		}
		
	}

	private void setStyle8() {
		// With generateWidth 1800 the crop is 1580 wide and 1580*975/1465 = 1051 high.
		scaleWidth = generateWidth  - newspacing*2;
		scaleHeight = scaleWidth * 975/1465;
		style = 8;
	}

	private void setStyle9() {
		// Here the height is derived first: 1800 - 220 - 76 = 1504 high, and 1504*925/1391 = 1000
		// wide.
		scaleHeight = generateWidth  - newspacing*2  - generateWidth * 38 * 2 / 1800;
		scaleWidth = scaleHeight * 925 / 1391;
		style = 9;
	}

	private void setStyle11() {
		// Two side-by-side slots: (1800 - 220 - 51)/2 = 764 wide and 764*1061/707 = 1146 high.
		scaleWidth = (generateWidth - newspacing*2 - (generateWidth * 51 / 1800)) / 2;
		scaleHeight = scaleWidth * 1061 / 707;
		style = 11;
	}

	private void setStyle10() {
		// Ignores newspacing; 1800 gives a 1028 by 684 crop.
		scaleWidth = generateWidth *1028/1800;
		scaleHeight = generateWidth *684/1800;
		style = 10;
	}

	private void setStyle15() {
		// 1800 gives 1580 wide and 1580*1095/1465 = 1180 high.
		scaleWidth = generateWidth - newspacing*2;
		scaleHeight = scaleWidth * 1095 / 1465;
		style = 15;
	}

	private void setStyle19() {
		scaleWidth = 820 * generateWidth / 1800;
		// Unlike styles 8 to 15, the height here comes from generateHeight.
		scaleHeight = 532 * generateHeight / 1800;
		style = 19;
	}

	private void setStyle101() {
		// Styles 101 to 204 take fractions of both page sides, truncated by the cast; an 1800 by
		// 1200 page gives 1497 by 854 for style 101.
		scaleWidth = (int) (generateWidth * 0.832f);
		scaleHeight = (int) (generateHeight *0.712f);
		style = 101;
	}
	private void setStyle102() {
		scaleWidth = (int) (generateWidth * 0.526f);
		scaleHeight = (int) (generateHeight * 0.897f);
		style = 102;
	}
	private void setStyle103() {
		scaleWidth = (int) (generateWidth * 0.545f);
		scaleHeight = (int) (generateHeight * 0.442f);
		style = 103;
	}
	private void setStyle104() {
		scaleWidth = (int) (generateWidth * 0.444f);
		scaleHeight = (int) (generateHeight * 0.769f);
		style = 104;
	}
	private void setStyle201() {
		scaleWidth = (int) (generateWidth * 0.918f);
		scaleHeight = (int) (generateHeight * 0.489f);
		style = 201;
	}
	private void setStyle202() {
		scaleWidth = (int) (generateWidth * 0.760f);
		scaleHeight = (int) (generateHeight * 0.769f);
		style = 202;
	}
	private void setStyle203() {
		scaleWidth = (int) (generateWidth * 0.867f);
		scaleHeight = (int) (generateHeight * 0.392f);
		style = 203;
	}
	private void setStyle204() {
		scaleWidth = (int) (generateWidth * 0.453f);
		scaleHeight = (int) (generateHeight * 0.526f);
		style = 204;
	}

	private void setImg(String path) {
		// Date and crop finish before this returns, but the address may arrive later through
		// onRegeocodeSearched. The page is saved only when the handler sees all three flags set
		// and no address lookup pending.
		setImgDate(path);
		setImgCropImg(path);
		setImgAddress(path);
	}

	/**
	 * Scales the photo so it covers the target in both directions, then cuts the centre; a 4000 by
	 * 3000 photo with a 1580 by 1051 target scales by 0.395 to 1580 by 1185 and is cut from y =
	 * 67.
	 */
	private void setImgCropImg(String path) {
		try {
			Bitmap bm = Photo.getBitmap(path);
			// Returns before isCrop is set, so the handler will not save this page.
			if (bm == null) {
				return;
			}
			Bitmap bmp = null;
			Bitmap bmc = null;
			Matrix matrix = new Matrix();
			float scale = getScale(bm);
			matrix.setScale(scale, scale);
			bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					matrix, true);
			int xTopLeft = (bmp.getWidth() - scaleWidth) / 2;
			int yTopLeft = (bmp.getHeight() - scaleHeight) / 2;
			bmc = Bitmap.createBitmap(bmp, xTopLeft, yTopLeft, scaleWidth,
					scaleHeight);
			Photo.saveFile(bmc, fileName);
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			if (bmc != null && !bmc.isRecycled()) {
				bmc.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!isCrop) {
			isCrop = true;
		}
	}
	
	/**
	 * Cuts the centre to a num1:num2 width-to-height ratio for landscape photos and num2:num1 for
	 * portrait ones, then scales to the target if the width differs; 4000 by 2000 with 4 and 3
	 * keeps a 2666-wide strip from x = 667.
	 */
	public void ImageCrop(String path, int num1, int num2, boolean isRecycled) {

		Bitmap bitmap = Photo.getBitmap(path);
		if (bitmap != null) {
			int retX, retY;
			int nw, nh;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				if (bitmap.getHeight() > bitmap.getWidth() * num2 / num1) {
					nw = bitmap.getWidth();
					nh = (bitmap.getWidth() * num2 / num1);
					retX = 0;
					retY = (bitmap.getHeight() - nh) / 2;
				} else {
					nw = bitmap.getHeight() * num1 / num2;
					nh = bitmap.getHeight();
					retX = (bitmap.getWidth() - nw) / 2;
					retY = 0;
				}
			} else {
				if (bitmap.getWidth() > bitmap.getHeight() * num2 / num1) {
					nh = bitmap.getHeight();
					nw = bitmap.getHeight() * num2 / num1;
					retY = 0;
					retX = (bitmap.getWidth() - nw) / 2;
				} else {
					nh = bitmap.getWidth() * num1 / num2;
					nw = bitmap.getWidth();
					retY = (bitmap.getHeight() - nh) / 2;
					retX = 0;
				}
			}
			Bitmap bmp = Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null,
					false);
			// The source is recycled only when asked and when createBitmap returned a new bitmap.
			if (isRecycled && bitmap != null && !bitmap.equals(bmp)
					&& !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (bmp.getWidth() != scaleWidth) {
				bmp = Bitmap.createScaledBitmap(bmp, scaleWidth, scaleHeight, true);
			}
			try {
				Photo.saveFile(bmp, fileName);
				bmp.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void setImgAddress(String path) {

		LatLonPoint latAndLng = Utils.getImgLatLnt(path);
		// A photo without a location marks the address done only if no lookup is pending;
		// otherwise the last lookup's result does it.
		if (latAndLng == null) {
			if(!isAddress && addressPending == 0){
				isAddress = true;
				handler.sendEmptyMessage(QURE_EDIT_FINISH);
			}
			
		} else {
			RegeocodeQuery query = new RegeocodeQuery(latAndLng, 200, "gps");
			// Only the second photo's location is remembered, so onRegeocodeSearched can route its
			// result to the second address.
			addressPoint2 = addImgType == 2 ? latAndLng : null;
			addressPending++;
			geocoderSearch.getFromLocationAsyn(query);
		}

	}

	private void setImgDate(String path) {
		String imgDate = Utils.getImgDate(path);
		String oldImgDay = Utils.getImgDay(imgDate);
		String oldImgYears = Utils.getImgYears(imgDate);
		String week = Utils.getImgWeek(imgDate);
		// The first photo sets the main date fields; a second photo's date is kept only on
		// direction-0 pages.
		if(addImgType == 1){
			album.setDay(oldImgDay);
			album.setYears(oldImgYears);
			album.setWeek(week);
		}else{
			if (album.getDirection() == 0) {
				album.setDay2(oldImgDay);
				album.setYears2(oldImgYears);
				album.setWeek2(week);
			}
		}
		if (!isDate) {
			isDate = true;
		}
	}


	/**
	 * Returns the larger of the two ratios, so the scaled bitmap is at least as large as the
	 * target on both sides and the centre crop stays within it.
	 */
	private float getScale(Bitmap bm) {
		float scaleW = (float) scaleWidth / (float) bm.getWidth();
		float scaleH = (float) scaleHeight / (float) bm.getHeight();
		if (scaleW > scaleH) {
			return scaleW;
		} else {
			return scaleH;
		}
	}

	private static final int QURE_EDIT_FINISH = 1000;
	// Saves the page once its crop, date and address are all done.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case QURE_EDIT_FINISH:
				// Both setImgAddress and onRegeocodeSearched send this message, and resetting the
				// flags keeps a second message from saving the page twice.
				if (isCrop && isDate && isAddress && addressPending == 0) {
					isCrop = false;
					isDate = false;
					isAddress = false;
					album.setStyle(style);
					albumDao.update(album);
					albumManager.updatePhoto(album);
					
				}
				break;

			}
		};
	};

	@Override
	public void finish() {
		super.finish();
		// super.finish() runs every time, but only the first call opens AlbumActivity, with the
		// original album under "album".
		if(finish){
			finish = false;
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("album", albumInfo);
			startActivity(intent);
		}
		
	}

	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if(countProssLay!= null){
				countProssLay.setVisibility(View.VISIBLE);
			}
			// Each picked photo gets its date for sorting and its type; the pages are queried
			// again, the photos are sorted oldest first and split, and both cursors reset before
			// page 0 is filled.
			datas = new ArrayList<ImageData>();
			for(PhotoInfo photoInfo: resultList){
				ImageData data = new ImageData();
				data.path = photoInfo.getPhotoPath();
				data.date = Utils.getImgDate2(photoInfo.getPhotoPath());
				data.tp = com.renralin.photo.base.Photo.getImageTP(photoInfo.getPhotoPath());
				datas.add(data);
			}
			albums = albumDao.query(category);
			ComparatorDate c = new ComparatorDate();
			Collections.sort(datas, c);
			disposeFiles(datas);
			tPos = 0;
			pPos = 0;
			Log.d("aaa", "kaishi");
			init(0);
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// Only a toast is shown; no page is filled.
			ToastUtil.showToast(AlbumOneKeyEditActivity.this, "照片获取失败");
		}

	};
	
	public void getAlbumInfo() {
		// The passed Album becomes the current page, and the DAO entry for the category is created
		// if it is missing.
		album = albumInfo;
		albumInfo.setCategory(category);
		if (!albumDao.exist(category)) {
			albumDao.init(category, album);
		}
		generateWidth = album.getWidth();
		generateHeight = album.getHeight();
		daySize = generateWidth * 57 / 1800;
		yearsSize = generateWidth * 23 / 1800;

		// The allowed pick count depends on the page count through getConfig.
		GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, getConfig(albumInfo.getPagecount()),
				mOnHanlderResultCallback);
	}

	class ComparatorDate implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			ImageData image0 = (ImageData) arg0;
			ImageData image1 = (ImageData) arg1;
			// Ascending order by the date read in the picker callback.
			return (image0.date).compareTo(image1.date);
		}
	}
	/**
	 * The minimum is one photo per page; the maximum is two per page, minus two for direction 0
	 * because its cover and last page hold one each. For 10 pages that gives 10 to 18 photos, or
	 * 10 to 20.
	 */
	protected FunctionConfig getConfig(int num) {
		int min = num;
		int max = 0;
		if(album.getDirection() == 0){
			max = (num -1)*2;
		}else{
			max = num*2;
		}
		FunctionConfig functionConfig = new FunctionConfig.Builder()
				.setMutiSelectMaxSize(max)
				.setMutiSelectMinSize(min)
				.setEnablePreview(true)
				.setType("ALBUM")
				.build();
		return functionConfig;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			unregisterReceiver(messageReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult addressName, int res) {
		// Only result code 1000 with a formatted address sets an address, built from province plus
		// city; a result at the remembered second point goes to address2 on direction-0 pages, and
		// any other result goes to the main address.
		if (res == 1000) {
			if (addressName != null && addressName.getRegeocodeAddress() != null
					&& addressName.getRegeocodeAddress().getFormatAddress() != null) {
				String address = addressName.getRegeocodeAddress().getProvince()
						+ addressName.getRegeocodeAddress().getCity();
			Log.d("xxx", address+"code");
				if (addressPoint2 == null || !addressPoint2.equals(addressName.getRegeocodeQuery().getPoint())) {
					album.setAddress(address);
				} else {
					addressPoint2 = null;
					if (album.getDirection() == 0) {
						album.setAddress2(address);
					}
				}
			}

		}
		// Every result, successful or not, counts down the pending lookups.
		if (addressPending > 0) {
			addressPending--;
		}
		// The last pending lookup of the page always reports, even when a photo without a
		// location already set the flag, because the handler waits for no lookup to be pending.
		if (addressPending == 0) {
			isAddress = true;
			handler.sendEmptyMessage(QURE_EDIT_FINISH);
		}
	}
}
