package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.renralin.photo.AlbumManager2;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AlbumAdapter;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;
import com.renralin.photo.widget.HorizontalListView;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Screen that lays out album pages in many numbered styles. It also handles clicks, text edits and
 * geocoding results itself instead of using separate listeners.
 */
public class AlbumActivity extends Activity  implements View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener{

	HorizontalListView lAlbum;
	TextView title;
	
	public AlbumAdapter adapter;
	List<Album> albums;
	AlbumDao albumDao;
	Album album;
	AlbumManager2 am;
	
	/**
	 * Views are grouped by style number, and each style keeps its own copy of its name, time,
	 * week, day, address and logo views.
	 */
	View lImage,lStyle1,lStyle2,lStyle3,lStyle4,lStyle5,lStyle6,lStyle7,lStyle8,lStyle9,lStyle10,lStyle11,lStyle15,lStyle16,lStyle17,lStyle18,lStyle19,lStyle20,lStyle21,lStyle22,
	lStyle101,lStyle102,lStyle103,lStyle104,lStyle105,
	lStyle201,lStyle202,lStyle203,lStyle204,lStyle205,
	lStyleBar1,lStyleBar2,lStyleBar3,lStyleBarH101,lStyleBarV201
	,lStyle5Container,lStyle6ContainerA,lStyle6ContainerB,lStyle7ContainerA,lStyle7ContainerB,lStyle10bg,lStyle11bg,lStyle9bg;
	
	TextView tName1,tName2,tName3,tName4,tName5,tName6,tName7,tName8,tName9,tName10,tName11,tName15,tName16,tName17,tName18,tName101,tName102,
	tName103,tName104,tName201,tName202,tName203,tName204,tName105,tName205,tDate15,tDate16,tDate17,tDate18;
	
	TextView tTime8,tTime9,tTime10,tTime11,tTimeWeek8,tTimeWeek9,tTimeWeek10,tTimeWeek11,tTimeday8,tTimeday9,tTimeday10,tTimeday11,tAddress8,tAddress9,tAddress10,tAddress11;
	
	TextView tTime101,tTime102,tTime103,tTime104,tTime105,
	tTime201,tTime202,tTime203,tTime204,tTime205,
	tTime10b,tTime11b,
	tTimeWeek101,tTimeWeek102,tTimeWeek103,tTimeWeek104,tTimeWeek105,
	tTimeWeek201,tTimeWeek202,tTimeWeek203,tTimeWeek204,tTimeWeek205,
	tTimeWeek10b,tTimeWeek11b,
	tTimeday101,tTimeday102,tTimeday103,tTimeday104,tTimeday105,
	tTimeday201,tTimeday202,tTimeday203,tTimeday204,tTimeday205,
	tTimeday10b,tTimeday11b;
	
	TextView tAddress101,tAddress102,tAddress103,tAddress104,tAddress105,
	tAddress201,tAddress202,tAddress203,tAddress204,tAddress205,
	tAddress10b,tAddress11b;
	
	ImageView iStyle1,iStyle2,iStyle3,iStyle4a,iStyle4,iStyle5,iStyle5a,iStyle6,iStyle6a,iStyle6b,iStyle6c,iStyle7,iStyle7a,iStyle7b,iStyle7c,
	iStyle7d,iStyle8,iStyle8a,iStyle9,iStyle9a,iStyle10,iStyle10a,iStyle11,iStyle11a,iStyle2a,iStyle5b,iStyle10b,iStyle11b,iStyle12,iStyle13,
	iStyle14, iStyle15,iStyle15a,iStyle15bg,iStyle16,iStyle16a,iStyle16bg,iStyle17,iStyle17a,iStyle17bg,iStyle18,iStyle18a,iStyle18bg,iStyle19,iStyle19a,iStyle19bg,iStyle20,iStyle20a,
	iStyle20bg,iStyle21,iStyle21a,iStyle21bg,iStyle22,iStyle22a,iStyle22bg,   
	
	iLogo19,iLogo20,iLogo21,iLogo22,
	iName15a,iName16a,iName17a,iName18a,
	iName15b,iName16b,iName17b,iName18b,
	
	iStyle1a,iStyle3a,iStyle3bg,
	iStyle101,iStyle101a,iStyle102,iStyle102a,iStyle103,iStyle103b,iStyle103a,iStyle104,iStyle104b,iStyle104a,iStyle105,iStyle105b,iStyle105a,iStyle105c,
	iStyle201,iStyle201a,iStyle202,iStyle202a,iStyle203,iStyle203b,iStyle203a,iStyle204,iStyle204b,iStyle204a,iStyle205,iStyle205b,iStyle205a,iStyle205c,
	iAddress8,iAddress9,iAddress10,iAddress11,
	iAddress101,iAddress102,iAddress103,iAddress104,iAddress105,
	iAddress201,iAddress202,iAddress203,iAddress204,iAddress205,
	iAddress10b,iAddress11b,
	     iLogo101,iLogo102,iLogo103,iLogo104,iLogo105,
         iLogo201,iLogo202,iLogo203,iLogo204,iLogo205;
	
	private final static int PREVIEW = 4;
	public static final int ZOOM = 3;
	public static final int PHOTO = 8;
	public static final int NEXT = 9;
	public static final int CROP_PHOTO = 18;
	public static final int TAKE_PHOTO  = 19;
	public static final int CHOOSE_BIG_PICTURE = 20;
	public static final int ORDER = 21;
	public static final int CHOOSE_BG = 22;
	
	public static final int CONFIRM_SIZE = 51;
	public static final int CONFIRM_STYLE = 52;
	public static final int CONFIRM_ORDER = 53;
	public static final int CONFIRM_CLEAN = 54;
	
	private TextView upTimeText;
	private TextView upAddressText;
	private View upAddressL;
	private TextView upTimeweekText;
	private TextView upTimedayText;
	private View upTimel;	
	private File cameraFile;
	
	Drawable bgDrawable = null;
	
	List<Album> albumDates;
	
	int pos = 0;

	int category = 1;
	boolean editing = false;	
	
	Album albumInfo;	
	View lTimeLay8,lTimeLay9,lTimeLay10,lTimeLay11,	
	      lTimeLay11b,lTimeLay10b,lTimeLay101,lTimeLay102,lTimeLay103,lTimeLay104,lTimeLay105,
	      lTimeLay201,lTimeLay202,lTimeLay203,lTimeLay204,lTimeLay205;	
	View lAddress8,lAddress9,lAddress10,lAddress11,
	lAddress11b,lAddress10b,lAddress101,lAddress102,lAddress103,lAddress104,lAddress105,
	lAddress201,lAddress202,lAddress203,lAddress204,lAddress205;
	
	View lName15,lName16,lName17,lName18;
 	
	boolean dateEditing = false;	
	String newName = "";
	
	public String fileName;  
	private GeocodeSearch geocoderSearch;
	public int scaleWidth;
	public int scaleHeight;
	public float scale;
	public ImageView updatingImage;
	public int generateHeight;
	public int generateWidth;
	int newStyle;
	public float daySize = -1;
	public int dayHight = -1;
	public float yearsSize = -1;
	public int yearsHight = -1;
	public int weekHight = -1;
	public int textSize = 100;
	public int spacing = 80;	
	public int itemSpacing = 50;	
	public int textHeight = 200;
	public int newspacing = 110;
	
	public int image1AWidth;
	public int image1AHeight;
	public int image2AWidth;
	public int image2AHeight;
	public int image3AWidth;
	public int image3AHeight;
	public int image4AWidth;
	public int image4AHeight;
	public int image5AWidth;
	public int image5AHeight;
	public int image5BWidth;
	public int image5BHeight;
	public int image6CWidth;
	public int image6CHeight;
	public int image7AWidth;
	public int image7AHeight;
	public int image8AWidth;
	public int image8AHeight;
	public int image9AWidth;
	public int image9AHeight;
	public int image10AWidth;
	public int image10AHeight;
	public int image10BWidth;
	public int image10BHeight;
	public int image11AWidth;
	public int image11AHeight;
	public int image11BWidth;
	public int image11BHeight;
	public int image15AWidth;
	public int image15AHeight;
	public int image16AWidth;
	public int image16AHeight;
	public int image17AWidth;
	public int image17AHeight;
	public int image18AWidth;
	public int image18AHeight;
	public int image19AWidth;
	public int image19AHeight;
	public int image20AWidth;
	public int image20AHeight;
	public int image21AHeight;
	public int image21AWidth;
	public int image22AHeight;
	public int image22AWidth;
	public int image101AWidth;
	public int image101AHeight;
	public int image102AWidth;
	public int image102AHeight;
	public int image103AWidth;
	public int image103AHeight;
	public int image103BWidth;
	public int image103BHeight;
	public int image104AWidth;
	public int image104AHeight;
	public int image104BWidth;
	public int image104BHeight;
	public int image6AWidth;
	public int image6AHeight;
	public int image6BWidth;
	public int image6BHeight;
	public int image105AWidth;
	public int image105AHeight;
	public int image105BWidth;
	public int image105BHeight;
	public int image105CHeight;
	public int image105CWidth;
	
	public int image201AWidth;
	public int image201AHeight;
	public int image202AWidth;
	public int image202AHeight;
	public int image203AWidth;
	public int image203AHeight;
	public int image203BWidth;
	public int image203BHeight;
	public int image204AWidth;
	public int image204AHeight;
	public int image204BWidth;
	public int image204BHeight;
	public int image205AWidth;
	public int image205AHeight;
	public int image205BWidth;
	public int image205BHeight;
	public int image205CWidth;
	public int image205CHeight;
	
	private LoadingDialog loadingDialog;
	private KindlyReminderDialog dialog;
	private String imgDate = "";
	
	private LatLonPoint latAndLng;
	private String addressName;
	private TextView addLogo;
	private int addImgType;
	private TextView cleanAlbumsData;

	// Refreshes the album list when the album data changes
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (intent.getAction().equals(Photo.NOTIFY_ALBUM_CHANGE)) {
				adapter.notifyDataSetChanged();
				// The loading dialog may never have been created, or may already be closed, so it
				// is dismissed only if it exists and is showing. That lets repeated change
				// broadcasts arrive harmlessly.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}
	};
	
	public static final int PHOTO_SIZE = 1240;
	
	Bitmap bgBitmap;
	
	/**
	 * No disk or memory cache, so every display decodes the image again. RGB_565 stores 2 bytes
	 * per pixel instead of 4 for ARGB_8888, but has no alpha, so transparent areas do not survive.
	 * For example, a 1240 x 1240 bitmap takes about 3.1 MB instead of 6.2 MB. The add4 drawable
	 * appears while loading, for an empty URI and on a failed load.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(false)
		.cacheInMemory(false)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.add4)
		.showImageForEmptyUri(R.drawable.add4)
		.showImageOnFail(R.drawable.add4) 
		.build();	
	
	/**
	 * These two codes are the only way the callback can tell a photo pick from a logo pick, so
	 * they must stay different from each other.
	 */
	private final static int REQUEST_CODE_GALLERY = 2001;
	private final static int REQUEST_CODE_GALLERY_LOGO = 2002;

	/**
	 * Both GalleryFinal picks come back through this one callback, told apart by request code.
	 * Only the first entry of the result list is read, and any other request code is ignored.
	 */
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// An ordinary photo is not used directly. Its path is stored in cameraFile and then
			// passed through cropImageUri().
			if (reqeustCode == REQUEST_CODE_GALLERY) {
				String result = resultList.get(0).getPhotoPath();
				cameraFile = new File(result);
				cropImageUri();
			} else if (reqeustCode == REQUEST_CODE_GALLERY_LOGO) {
				String result = resultList.get(0).getPhotoPath();
				addLogoDo(result);
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// The same toast appears for every request code, and errorMsg is never shown to the
			// user.
			ToastUtil.showToast(AlbumActivity.this,"照片获取失败");
		}
	};


}
