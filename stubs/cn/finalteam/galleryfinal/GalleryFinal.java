/* Small replacement for the GalleryFinal photo picker (not served by any registry): opens
 * PhotoPickActivity, which lists the image files on the device, and hands the picked ones to the
 * callback. PhotoPickActivity must be declared in the app's manifest. */
package cn.finalteam.galleryfinal;

import java.util.List;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

	private static int sRequestCode;
	private static FunctionConfig sConfig;
	private static boolean sMuti;
	private static OnHanlderResultCallback sCallback;

	/**
	 * Opens the picker for one photo; a tap on a photo picks it.
	 */
	public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
		open(requestCode, new FunctionConfig.Builder().build(), false, callback);
	}

	/**
	 * Opens the picker for several photos, between the config's min and max count.
	 */
	public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		open(requestCode, config, true, callback);
	}

	private static void open(int requestCode, FunctionConfig config, boolean muti, OnHanlderResultCallback callback) {
		sRequestCode = requestCode;
		sConfig = config;
		sMuti = muti;
		sCallback = callback;
		// The callers give no context, so the picker starts from the application in a task of its own.
		Application app = ActivityThread.currentApplication();
		Intent intent = new Intent(app, PhotoPickActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	static FunctionConfig getConfig() {
		return sConfig;
	}

	static boolean isMuti() {
		return sMuti;
	}

	/** Hands the picked photos to the callback, once. */
	static void success(List<PhotoInfo> photos) {
		OnHanlderResultCallback callback = sCallback;
		sCallback = null;
		if (callback != null) {
			callback.onHanlderSuccess(sRequestCode, photos);
		}
	}

	/** Tells the callback that no photo could be read, once. */
	static void failure(String errorMsg) {
		OnHanlderResultCallback callback = sCallback;
		sCallback = null;
		if (callback != null) {
			callback.onHanlderFailure(sRequestCode, errorMsg);
		}
	}

	/** The picker was left without picking: the callback hears nothing. */
	static void cancel() {
		sCallback = null;
	}

	public interface OnHanlderResultCallback {
		void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

		void onHanlderFailure(int requestCode, String errorMsg);
	}
}
