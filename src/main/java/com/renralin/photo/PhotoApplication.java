package com.renralin.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.common.ConfigConstants;
import com.renralin.photo.data.PersonInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. Keeps the signed-in user (session key and id, read back from the "user_info"
 * preferences that Utils.saveLoginInfo writes), the screen size, the image loader and the share
 * controller, and the stack of product-making screens that an order closes.
 */
public class PhotoApplication extends Application {

	private static final String CACHE_PATH = "/sdcard/Android/data/com.renralin.photo/cache/";

	private static PhotoApplication instance;

	public static Context applicationContext;
	public static float density;
	/** Screen size in dp (times density gives px), e.g. 360 x 640 at density 3. */
	public static int screen_width;
	public static int screen_height;
	public static String mVersionName = BuildConfig.VERSION_NAME;
	/** Session of the signed-in user; "" when nobody is signed in. */
	public static String sessionKey = "";
	/** Id of the signed-in user; -1 when nobody is signed in. */
	public static int myId = -1;
	public static ImageLoader mImageLoader;
	public static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private PersonInfo mMyInfo;
	private Activity mMain;
	private List<Activity> mActivities = new ArrayList<Activity>();

	private DisplayImageOptions optionsNoCache;
	private DisplayImageOptions optionsNoCache1;
	private DisplayImageOptions optionsNoCache2;
	private DisplayImageOptions optionsNoBlank;
	private DisplayImageOptions optionsNoBlank1;
	private DisplayImageOptions optionsHaveScanle;

	// 配送与交付说明
	private String expressType = "STRING";
	private String expressTitle = "配送说明";
	private String expressInfo = "照片上传完成后开始制作，制作完成后由快递送达。";
	private String deliveryTitle = "交付时间";
	private String deliveryInfo = "订单支付并上传照片后，一般3-5个工作日内发货。";

	public static PhotoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		screen_width = (int) (dm.widthPixels / density);
		screen_height = (int) (dm.heightPixels / density);

		try {
			mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			mVersionName = BuildConfig.VERSION_NAME;
		}
		if (mVersionName == null) {
			mVersionName = BuildConfig.VERSION_NAME;
		}

		// 登录状态
		SharedPreferences userInfo = getSharedPreferences("user_info", 0);
		sessionKey = userInfo.getString("sessionKey", "");
		myId = userInfo.getInt("id", -1);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(ConfigConstants.MAX_CACHE_DISK_SIZE)
				.defaultDisplayImageOptions(getOptionsNoBlank())
				.build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);

		// 省市区表（资料设置、地址编辑的滚轮）
		AddressManager.getInstance().init(this);

		createFiles();
	}

	/**
	 * Blank picture while loading and on failure; nothing cached, for local files that are
	 * redrawn under the same name.
	 */
	public DisplayImageOptions getOptionsNoCache() {
		if (optionsNoCache == null) {
			optionsNoCache = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.blank_small)
					.showImageForEmptyUri(R.drawable.blank_small)
					.showImageOnFail(R.drawable.blank_small)
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.build();
		}
		return optionsNoCache;
	}

	/**
	 * Nothing cached and no placeholder (overlays such as logos stay empty until loaded).
	 */
	public DisplayImageOptions getOptionsNoCache1() {
		if (optionsNoCache1 == null) {
			optionsNoCache1 = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.build();
		}
		return optionsNoCache1;
	}

	/**
	 * Blank placeholder; cached in memory only (page thumbnails, which their managers evict from
	 * the memory cache when they redraw them).
	 */
	public DisplayImageOptions getOptionsNoCache2() {
		if (optionsNoCache2 == null) {
			optionsNoCache2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.blank_small)
					.showImageForEmptyUri(R.drawable.blank_small)
					.showImageOnFail(R.drawable.blank_small)
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.build();
		}
		return optionsNoCache2;
	}

	/**
	 * No placeholder; cached in memory and on disk.
	 */
	public DisplayImageOptions getOptionsNoBlank() {
		if (optionsNoBlank == null) {
			optionsNoBlank = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return optionsNoBlank;
	}

	/**
	 * No placeholder; cached in memory only (local template and page files).
	 */
	public DisplayImageOptions getOptionsNoBlank1() {
		if (optionsNoBlank1 == null) {
			optionsNoBlank1 = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.build();
		}
		return optionsNoBlank1;
	}

	/**
	 * Blank placeholder, cached, decoded to the exact size of the view.
	 */
	public DisplayImageOptions getOptionsHaveScanle() {
		if (optionsHaveScanle == null) {
			optionsHaveScanle = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.blank_small)
					.showImageForEmptyUri(R.drawable.blank_small)
					.showImageOnFail(R.drawable.blank_small)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return optionsHaveScanle;
	}

	/**
	 * Keeps a product-making screen so that exitI can close it when the order is placed.
	 */
	public void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/**
	 * Closes every kept screen.
	 */
	public void exitI() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	/**
	 * Closes every kept screen but the first one (the product's entry screen).
	 */
	public void exitINoOne() {
		for (int i = mActivities.size() - 1; i > 0; i--) {
			Activity activity = mActivities.remove(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Makes the cache folders the screens write into (again after the cache was cleared).
	 */
	public void createFiles() {
		String[] dirs = { "", "camera/", "album/", "calendar/", "postcard/", "photoshell/",
				"lomo/", "voice/" };
		for (String dir : dirs) {
			File f = new File(CACHE_PATH + dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}

	/**
	 * The signed-in user's profile: the last one set, else the one kept in "user_info".
	 */
	public PersonInfo getMyInfo() {
		if (mMyInfo == null) {
			mMyInfo = new PersonInfo(getSharedPreferences("user_info", 0));
		}
		return mMyInfo;
	}

	/**
	 * Keeps the profile, and writes it to "user_info" so that it outlives the process.
	 */
	public void setMyInfo(PersonInfo info) {
		mMyInfo = info;
		if (info == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("user_info", 0).edit();
		editor.putInt("id", info.mId);
		editor.putString("name", info.mName);
		editor.putString("nickname", info.mNickName);
		editor.putInt("sex", info.mSex);
		editor.putInt("age", info.mAge);
		editor.putString("thumburl", info.getmThumb());
		editor.putString("thumbsmall", info.getmThumbSmall());
		editor.putString("city", info.mCity);
		editor.commit();
	}

	public void setMain(Activity main) {
		mMain = main;
	}

	public String getExpressType() {
		return expressType;
	}

	public String getExpressTitle() {
		return expressTitle;
	}

	public String getExpressInfo() {
		return expressInfo;
	}

	public String getDeliveryTitle() {
		return deliveryTitle;
	}

	public String getDeliveryInfo() {
		return deliveryInfo;
	}

	/**
	 * The last known position, as kept by SettingUtil ("" when unknown).
	 */
	public String getLat() {
		return SettingUtil.getLatitude(this);
	}

	public String getLng() {
		return SettingUtil.getLongitude(this);
	}
}
