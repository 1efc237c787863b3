package com.renralin.photo.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Lg;
import com.renralin.photo.base.SettingUtil;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.User;
import com.renralin.photo.network.ResponseField;
import com.renralin.photo.ui.AlbumOrderActivity;
import com.renralin.photo.ui.CalendarOrderActivity;
import com.renralin.photo.ui.ConfirmBill;
import com.renralin.photo.ui.LoginActivity;
import com.renralin.photo.ui.PhoneShellOrderActivity;
import com.renralin.photo.ui.PostCardOrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sign-in state, URLs, number and date text, layout sizes, bitmaps, photo EXIF data and the
 * upload notifications.
 * <p>
 * Sign-in is kept in the "user_info" preferences: "sessionKey" (string) and "id" (int), written
 * by saveLoginInfo and read back by PhotoApplication at start; "level" (string) and
 * "leveldiscount" (float) come from saveLevelAndLeveldiscount. Logout clears that file.
 */
public class Utils {

	private static final String TAG = "iphoto";
	private static final String USER_INFO = "user_info";
	private static final String CACHE_PATH = "/sdcard/Android/data/com.renralin.photo/cache/";
	/** Id of the upload notification, which UploadService cancels again. */
	private static final int UPLOAD_NOTIFICATION_ID = 999999;
	private static final String UPLOAD_CHANNEL = "upload";

	// ---------- 登录 ----------

	/**
	 * True when a session key is kept.
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
		return StringUtil.isNotEmpty(sp.getString(ResponseField.SESSIONKEY, ""));
	}

	/**
	 * Like isLogin, but opens the login screen when nobody is signed in.
	 */
	public static boolean hasLogin(Context context) {
		if (isLogin(context)) {
			return true;
		}
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/**
	 * Keeps the login answer's "data": its "id" and "sessionKey", in "user_info" and in
	 * PhotoApplication.
	 */
	public static void saveLoginInfo(JSONObject loginInfo, Context context) throws JSONException {
		int id = loginInfo.getInt(ResponseField.ID);
		String sessionKey = loginInfo.getString(ResponseField.SESSIONKEY);
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, 0).edit();
		editor.putInt("id", id);
		editor.putString(ResponseField.SESSIONKEY, sessionKey);
		editor.commit();
		PhotoApplication.myId = id;
		PhotoApplication.sessionKey = sessionKey;
	}

	public static void saveLevelAndLeveldiscount(String level, double levelDiscount, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, 0).edit();
		editor.putString("level", level);
		editor.putFloat("leveldiscount", (float) levelDiscount);
		editor.commit();
	}

	/** The member level name, "" when unknown. */
	public static String getLevel(Context context) {
		return context.getSharedPreferences(USER_INFO, 0).getString("level", "");
	}

	/** The member discount factor (0.9 is 10% off), 1 when unknown. */
	public static float getLevelDiscount(Context context) {
		return context.getSharedPreferences(USER_INFO, 0).getFloat("leveldiscount", 1f);
	}

	public static User getUserInfo(Context context) {
		User user = new User();
		user.setLevel(getLevel(context));
		user.setLevelDiscount(getLevelDiscount(context));
		return user;
	}

	// ---------- 地址 ----------

	/**
	 * A server address as a full URL: one that starts with "http" is kept, anything else is taken
	 * relative to Constants.getHost(), e.g. "upload/a.jpg" or "/upload/a.jpg" gives host +
	 * "upload/a.jpg".
	 */
	public static String genRemoteUrl(String url) {
		if (url == null || url.startsWith("http")) {
			return url;
		}
		while (url.startsWith("/")) {
			url = url.substring(1);
		}
		return Constants.getHost() + url;
	}

	/** A local file path as an image-loader URI, e.g. "/sdcard/a.jpg" gives "file:///sdcard/a.jpg". */
	public static String genLocalUrl(String path) {
		if (path == null || path.startsWith("file://")) {
			return path;
		}
		return "file://" + path;
	}

	public static String genUrl(String url, boolean isLocal) {
		return isLocal ? genLocalUrl(url) : genRemoteUrl(url);
	}

	/** Where a photo to publish is re-encoded before upload. */
	public static String genPublishFilePath(String srcPath) {
		File dir = new File(CACHE_PATH + "publish/");
		dir.mkdirs();
		String name = getFileNameNoEx(new File(srcPath).getName());
		return new File(dir, name + "_" + Integer.toHexString(srcPath.hashCode()) + ".jpg").getAbsolutePath();
	}

	/** Where a cropped avatar is written before upload. */
	public static String genAvatarFilePath() {
		File dir = new File(CACHE_PATH);
		dir.mkdirs();
		return new File(dir, "avatar.jpg").getAbsolutePath();
	}

	/** The name without its extension, e.g. "a/b.c.jpg" gives "a/b.c". */
	public static String getFileNameNoEx(String filename) {
		if (filename == null) {
			return null;
		}
		int dot = filename.lastIndexOf('.');
		if (dot > filename.lastIndexOf('/') && dot > -1) {
			return filename.substring(0, dot);
		}
		return filename;
	}

	// ---------- 文字 ----------

	/** Two decimals, e.g. 12.5 gives "12.50". */
	public static String get2Decimal(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** One decimal, e.g. 8.5 gives "8.5". */
	public static String get1Decimal(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	/** a / b with one decimal, e.g. (12345, 10000) gives "1.2". */
	public static String getExcept(int a, int b) {
		return get1Decimal((double) a / b);
	}

	/** Seconds as "mm:ss", or "hh:mm:ss" from one hour on. */
	public static String secToTime(int time) {
		if (time < 0) {
			time = 0;
		}
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}

	/** 1 男, 2 女, anything else "". */
	public static String genSexDisplay(Context context, int sex) {
		if (sex == 1) {
			return "男";
		} else if (sex == 2) {
			return "女";
		}
		return "";
	}

	/**
	 * How long ago: 刚刚, N分钟前, N小时前, 昨天, then "MM-dd" this year and "yyyy-MM-dd" before.
	 */
	public static String genDisplayDate(Context context, Date date) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 48 * 60 * 60 * 1000L) {
			return "昨天";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd", Locale.US).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * Distance from the last known own position (SettingUtil) to the point, as "350m" or
	 * "2.4km"; "" when either position is unknown.
	 */
	public static String genDistance(double latitude, double longitude, Context context) {
		double myLat, myLng;
		try {
			myLat = Double.parseDouble(SettingUtil.getLatitude(context));
			myLng = Double.parseDouble(SettingUtil.getLongitude(context));
		} catch (Exception e) {
			return "";
		}
		if (Double.isNaN(latitude) || Double.isNaN(longitude) || (latitude == 0 && longitude == 0)) {
			return "";
		}
		double dLat = Math.toRadians(latitude - myLat);
		double dLng = Math.toRadians(longitude - myLng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(myLat))
				* Math.cos(Math.toRadians(latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double meters = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (meters < 1000) {
			return (int) meters + "m";
		}
		return get1Decimal(meters / 1000) + "km";
	}

	/** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** A recipient name: 2 to 20 Chinese characters or letters, with "·" or spaces between. */
	public static boolean checkName(String name) {
		return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z·•. ]{2,20}$");
	}

	public static void println(String msg) {
		Log.d(TAG, "" + msg);
	}

	/** Appends the line to the debug log file (see Lg). */
	public static void writeDebugLog(String msg) {
		Lg.w(msg);
	}

	// ---------- 尺寸 ----------

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Screen width in px. */
	private static int screenWidth() {
		return PhotoApplication.applicationContext.getResources().getDisplayMetrics().widthPixels;
	}

	private static int heightFor(int width, int w, int h) {
		return w > 0 && h > 0 ? width * h / w : width;
	}

	/**
	 * The large picture of a post: screen wide, shaped like its largest photo.
	 */
	public static LinearLayout.LayoutParams getImageParams(int maxWidth, int minWidth, int maxHeight, int minHeight) {
		return new LinearLayout.LayoutParams(screenWidth(), heightFor(screenWidth(), maxWidth, maxHeight));
	}

	/** As getImageParams, in a RelativeLayout. */
	public static RelativeLayout.LayoutParams getImageParams3(int maxWidth, int minWidth, int maxHeight, int minHeight) {
		return new RelativeLayout.LayoutParams(screenWidth(), heightFor(screenWidth(), maxWidth, maxHeight));
	}

	/** A picture in the two-column feed: half the screen wide, shaped width1 x height1. */
	public static RelativeLayout.LayoutParams getImageParams1(int width1, int height1) {
		int width = screenWidth() / 2;
		return new RelativeLayout.LayoutParams(width, heightFor(width, width1, height1));
	}

	/** Store banner box: full width, ratio = height / width. */
	public static LinearLayout.LayoutParams getImageParams6(float ratio) {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth() * ratio));
	}

	/** Store banner background: full width, ratio = height / width. */
	public static LinearLayout.LayoutParams getImageParams4(float ratio) {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth() * ratio));
	}

	/** One of the three store pictures in a row: a third of the width, ratio = height / width. */
	public static LinearLayout.LayoutParams getImageParams5(float ratio) {
		int width = screenWidth() / 3;
		return new LinearLayout.LayoutParams(width, (int) (width * ratio));
	}

	/** A pager over the given pages. */
	public static PagerAdapter getPagerAdapter(final List<View> views) {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}

	// ---------- 图片 ----------

	/** The factor that makes the bitmap cover width x height. */
	public static float getScale(Bitmap bm, int width, int height) {
		return Math.max((float) width / bm.getWidth(), (float) height / bm.getHeight());
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bm;
	}

	public static Drawable bitmapToDrawble(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * A blurred copy of the same size (box blur on an eighth-size copy, scaled back up).
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
		int w = Math.max(1, bitmap.getWidth() / 8);
		int h = Math.max(1, bitmap.getHeight() / 8);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] src = new int[w * h];
		small.getPixels(src, 0, w, 0, 0, w, h);
		int[] dst = new int[w * h];
		int r = 3;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, red = 0, green = 0, blue = 0, n = 0;
				for (int dy = -r; dy <= r; dy++) {
					int yy = Math.min(h - 1, Math.max(0, y + dy));
					for (int dx = -r; dx <= r; dx++) {
						int xx = Math.min(w - 1, Math.max(0, x + dx));
						int c = src[yy * w + xx];
						a += c >>> 24;
						red += (c >> 16) & 0xff;
						green += (c >> 8) & 0xff;
						blue += c & 0xff;
						n++;
					}
				}
				dst[y * w + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
		return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	// ---------- 照片信息 (EXIF) ----------

	/**
	 * When the photo was taken: its EXIF date, else the file's time; null when neither is known.
	 */
	private static Date getImgTime(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if (StringUtil.isNotBlank(dateTime)) {
				return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(path);
		return file.exists() ? new Date(file.lastModified()) : null;
	}

	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** The taking time as "yyyy-MM-dd HH:mm:ss" ("" when unknown); read by getImgDay etc. */
	public static String getImgDate(String path) {
		return format(getImgTime(path), "yyyy-MM-dd HH:mm:ss");
	}

	/** The taking date as "yyyy.MM.dd" ("" when unknown). */
	public static String getImgDate1(String path) {
		return format(getImgTime(path), "yyyy.MM.dd");
	}

	/** The taking time as "yyyyMMddHHmmss", which sorts in time order ("" when unknown). */
	public static String getImgDate2(String path) {
		return format(getImgTime(path), "yyyyMMddHHmmss");
	}

	private static Date parseImgDate(String imgDate) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(imgDate);
		} catch (Exception e) {
			return null;
		}
	}

	/** Day of month of a getImgDate value, e.g. "05"; "" when there is none. */
	public static String getImgDay(String imgDate) {
		return format(parseImgDate(imgDate), "dd");
	}

	/** Year and month of a getImgDate value, e.g. "2016-03" (AlbumDao.setDate drops the "-"); "" when there is none. */
	public static String getImgYears(String imgDate) {
		return format(parseImgDate(imgDate), "yyyy-MM");
	}

	/** Weekday of a getImgDate value, e.g. "周六"; "" when there is none. */
	public static String getImgWeek(String imgDate) {
		Date date = parseImgDate(imgDate);
		if (date == null) {
			return "";
		}
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Where the photo was taken (EXIF GPS), or null. */
	public static LatLonPoint getImgLatLnt(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			float[] latLong = new float[2];
			if (exif.getLatLong(latLong)) {
				return new LatLonPoint(latLong[0], latLong[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// ---------- 上传通知 ----------

	/** Upload notice that opens the print order (ConfirmBill) of the bill. */
	public static void uploadNotification(Context context, String billId, String title, String content) {
		notifyUpload(context, ConfirmBill.class, billId, title, content);
	}

	/** Upload notice that opens the album order of the bill. */
	public static void uploadOrderNotification(Context context, String billId, String title, String content) {
		notifyUpload(context, AlbumOrderActivity.class, billId, title, content);
	}

	public static void uploadPostCardOlderNotification(Context context, String billId, String title, String content) {
		notifyUpload(context, PostCardOrderActivity.class, billId, title, content);
	}

	public static void uploadPhoneShellOlderNotification(Context context, String billId, String title, String content) {
		notifyUpload(context, PhoneShellOrderActivity.class, billId, title, content);
	}

	public static void uploadCalendarOlderNotification(Context context, String billId, String title, String content) {
		notifyUpload(context, CalendarOrderActivity.class, billId, title, content);
	}

	private static void notifyUpload(Context context, Class<?> screen, String billId, String title, String content) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, screen);
		intent.putExtra("billid", billId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(UPLOAD_CHANNEL, "上传",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, UPLOAD_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(content)
				.setContentIntent(pending).setAutoCancel(true);
		manager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
	}
}
