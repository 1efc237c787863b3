package com.renralin.photo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App-wide helpers: broadcast actions, screen starts and the choice, confirm and alert windows,
 * screen units, and the bitmap and file work of the product editors.
 */
public class Photo {

	private static final String TAG = "Photo";

	/** Folder the camera writes new photos into. */
	public static final String BASE_PATH = "/sdcard/Android/data/com.renralin.photo/cache/camera/";

	// 广播
	public static final String NOTIFY_LOGIN = "com.renralin.photo.notifyLogin";
	public static final String NOTIFY_PUSH_MESSAGE = "com.renralin.photo.notifyPushMessage";
	public static final String NOTIFY_CHAT_MESSAGE = "com.renralin.photo.notifyChatMessage";
	public static final String NOTIFY_TASK = "com.renralin.photo.notifyTaskDone";
	public static final String NOTIFY_CASHIER = "com.renralin.photo.notifyCashier";
	public static final String NOTIFY_SELECT_PHOTO = "com.renralin.photo.notifySelectPhoto";
	public static final String NOTIFY_ALBUM_CHANGE = "com.renralin.photo.notifyAlbumChange";
	public static final String NOTIFY_ALBUM_ONEKEY_UPSUC = "com.renralin.photo.notifyAlbumOnekeyUpsuc";
	public static final String NOTIFY_ALBUMTWO_ONEKEY_UPSUC = "com.renralin.photo.notifyAlbumTwoOnekeyUpsuc";
	public static final String NOTIFY_ALBUMTWO_EDIT_UPSUC = "com.renralin.photo.notifyAlbumTwoEditUpsuc";
	public static final String NOTIFY_POSTCARD_CHANGE = "com.renralin.photo.notifyPostcardChange";
	public static final String NOTIFY_CALENDAR_CHANGE = "com.renralin.photo.notifyCalendarChange";
	public static final String NoOTIFY_CALENDAR_ONEKEY_UPSUC = "com.renralin.photo.notifyCalendarOnekeyUpsuc";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	// ---------- 页面 ----------

	public static void start(Context context, Class<?> cls) {
		start(context, cls, null);
	}

	public static void start(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
		startForResult(activity, cls, requestCode, null);
	}

	public static void startForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens ChoiceWindow with the comma-separated choices; the pick comes back to
	 * onActivityResult under requestCode, 1-based in the "result" extra.
	 */
	public static void choice(Activity activity, String choices, int requestCode) {
		choice(activity, choices, null, requestCode);
	}

	/**
	 * Same, and the window hands tag back in the "tag" extra.
	 */
	public static void choice(Activity activity, String choices, String tag, int requestCode) {
		Intent intent = new Intent(activity, ChoiceWindow.class);
		intent.putExtra("choices", choices);
		intent.putExtra("tag", tag);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens ConfirmWindow; ok answers RESULT_OK under requestCode, cancel RESULT_CANCELED.
	 */
	public static void confirm(Activity activity, String msg, String ok, String cancel, int requestCode) {
		Intent intent = new Intent(activity, ConfirmWindow.class);
		intent.putExtra("msg", msg);
		intent.putExtra("ok", ok);
		intent.putExtra("cancel", cancel);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens AlertWindow with a title and a message.
	 */
	public static void alert(Context context, String title, String msg) {
		Intent intent = new Intent(context, AlertWindow.class);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------- 屏幕 ----------

	/** Screen width in px. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Screen height in px. */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp to px, e.g. 60 dp gives 180 px at density 3. */
	public static int getPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** px to dp (for setTextSize), e.g. 90 px gives 30 at density 3. */
	public static float getDp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Makes the list as tall as all its rows, for a list inside a scroll view.
	 */
	public static void setListViewHeight(Context context, ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(getWidth(context), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Makes the grid as tall as all its rows, for a grid inside a scroll view.
	 */
	public static void setGridHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int rows = (adapter.getCount() + columns - 1) / columns;
		View item = adapter.getView(0, null, gridView);
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
		gridView.setLayoutParams(params);
	}

	// ---------- 图片 ----------

	public static void loadImage(Context context, ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** The file decoded whole, or null when it is missing or no image. */
	public static Bitmap getBitmap(String fileName) {
		if (!fileExist(fileName)) {
			return null;
		}
		return BitmapFactory.decodeFile(fileName);
	}

	/**
	 * The file scaled to the given width, aspect kept (a thumbnail); null when it is missing.
	 */
	public static Bitmap getBitmap(String fileName, int width) {
		if (!fileExist(fileName)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, width);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(fileName, options);
		if (bm == null || bm.getWidth() == width) {
			return bm;
		}
		int height = Math.max(1, Math.round((float) bm.getHeight() * width / bm.getWidth()));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
		if (scaled != bm) {
			bm.recycle();
		}
		return scaled;
	}

	/**
	 * The file decoded with the largest power-of-two sample that keeps its longer side at least
	 * size px (for a smaller upload); null when it is missing.
	 */
	public static Bitmap getSmallBitmap(String fileName, int size) {
		if (!fileExist(fileName)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inSampleSize = sampleSize(Math.max(options.outWidth, options.outHeight), size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	private static int sampleSize(int from, int to) {
		int sample = 1;
		while (to > 0 && from / (sample * 2) >= to) {
			sample *= 2;
		}
		return sample;
	}

	public static int getImageWidth(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		return options.outWidth;
	}

	public static int getImageHeight(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		return options.outHeight;
	}

	/**
	 * 1 for a wide (or square) image, 2 for a tall one.
	 */
	public static int getImageTP(String fileName) {
		return getImageWidth(fileName) >= getImageHeight(fileName) ? 1 : 2;
	}

	/** A frame of the video, or null. */
	public static Bitmap getVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * The view drawn into a width x height bitmap (scaled when the view has another size); null
	 * when the size is empty.
	 */
	public static Bitmap getBitmapByView(View view, int width, int height) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
		}
		view.draw(canvas);
		return bm;
	}

	/** Writes the bitmap as JPEG (quality 100); does nothing for a null bitmap. */
	public static void saveFile(Bitmap bm, String fileName) {
		save(bm, fileName, Bitmap.CompressFormat.JPEG, 100);
	}

	/** Writes the bitmap as PNG. */
	public static void saveFilePng(Bitmap bm, String fileName) {
		save(bm, fileName, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * Re-encodes the image file at srcPath as a JPEG of the given quality at dstPath.
	 */
	public static void compressImage(String srcPath, String dstPath, int quality) {
		Bitmap bm = getBitmap(srcPath);
		save(bm, dstPath, Bitmap.CompressFormat.JPEG, quality);
		if (bm != null) {
			bm.recycle();
		}
	}

	private static void save(Bitmap bm, String fileName, Bitmap.CompressFormat format, int quality) {
		if (bm == null) {
			return;
		}
		File file = new File(fileName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(format, quality, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------- 文件 ----------

	public static boolean fileExist(String fileName) {
		return fileName != null && new File(fileName).isFile();
	}

	public static boolean fileIsExists(String fileName) {
		return fileExist(fileName);
	}

	/**
	 * The last path segment without its extension, e.g. "http://h/t/a12.zip" gives "a12".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Deletes the file, if there is one. */
	public static void cleanFile(String fileName) {
		if (fileName != null) {
			new File(fileName).delete();
		}
	}

	/** Copies a file, making the target's folder when needed. */
	public static void copy(String src, String dst) {
		File target = new File(dst);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Moves a file (a copy and delete when a rename is not possible); a missing file is skipped. */
	public static void moveFile(String src, String dst) {
		File source = new File(src);
		if (!source.exists()) {
			return;
		}
		File target = new File(dst);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		if (!source.renameTo(target)) {
			copy(src, dst);
			if (target.isFile() && target.length() == source.length()) {
				source.delete();
			}
		}
	}
}
