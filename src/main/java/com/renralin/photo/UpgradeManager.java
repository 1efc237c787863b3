/*
 * Checks the server for a newer client and, once the user confirms, downloads it and opens it for
 * installation. checkVersion sends the client OS and version to system/version and, when
 * resultCode is 0, hands the parsed Version to the caller's callback. confirmUpgrade shows a
 * yes/no dialog; yes starts a download to a fixed path, tracked by a progress dialog kept in a
 * field. A finished download goes to the package installer only if its package name and signatures
 * match the running app; otherwise it is deleted.
 */
package com.renralin.photo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Version;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager {
	private final static String TAG = "UpgradeManager";
	private final static String ANDROID = "android";
	private static final String DOWNLOAD_PATH = "/sdcard/Android/data/com.renralin.photo/ipp.apk";
	private static UpgradeManager mInstance = null;
	/**
	 * Progress dialog of the most recent download. The download callbacks read this field, so
	 * starting a second download replaces the dialog they update.
	 */
	private ProgressDialog pd = null;

	private UpgradeManager() {

	}

	public static UpgradeManager getInstance() {
		if (mInstance == null) {
			mInstance = new UpgradeManager();
		}

		return mInstance;
	}

	public interface CallUpgrade {
		public void upgrade(Version version);
	}

	/**
	 * The callback runs only for resultCode 0. The server's result text is logged whatever the
	 * code, after the callback when it runs.
	 */
	public void checkVersion(final CallUpgrade callUpgrade) {
		MyRequestParams params = new MyRequestParams();
		params.put("clientos", ANDROID);
		params.put("clientversion", PhotoApplication.mVersionName);
		AsyncUtil.getInstance().get("system/version", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {

								JSONObject object = response
										.getJSONObject("data");

								Version version = new Version(object);

								callUpgrade.upgrade(version);

							}

							String result = response.getString("result");
							Log.d(TAG, "checkVersion:" + result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * True only when the archive parses, has at least one signature, has the running app's package
	 * name, and its signature array equals the installed app's element by element in the same
	 * order. Any lookup failure gives false.
	 */
	private static boolean isSignedLikeSelf(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void showPublishingDialog(Context context) {
		pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setMax(100);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle(context.getResources().getString(R.string.downloading));
		pd.setProgress(0);
		pd.show();
		pd.onStart();
	}

	public void confirmUpgrade(final Context context,
			DialogInterface.OnClickListener deconfirm, final Version version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.alarm));
		builder.setMessage(context.getString(R.string.confirm_new_version));
		builder.setPositiveButton(context.getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(DOWNLOAD_PATH);
						showPublishingDialog(context);
						AsyncUtil
								.getInstance()
								.download(
										version.mLastClientLink,
										new FileAsyncHttpResponseHandler(file) {
											@Override
											public void onProgress(
													long bytesWritten,
													long totalSize) {
												// Percent done: for example, 512000 of 2048000 bytes
												// gives 25. The dialog is set only when the value
												// changes and does not exceed 100.
												int xh_progress = (int) ((bytesWritten * 100) / totalSize);
												if ((xh_progress <= 100)
														&& (xh_progress != pd
																.getProgress())) {
													pd.setProgress(xh_progress);
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													File file) {
												Log.d("UpgradeManager",
														"onFailure statusCode:"
																+ statusCode);
												if (pd != null) {
													pd.dismiss();
												}
												Photo.Toast(context, "下载失败");
											}

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers, File file) {
												Log.d("UpgradeManager",
														"onFailure statusCode:"
																+ statusCode);
												if (pd != null) {
													pd.dismiss();
												}

												// The file is checked before the installer intent is
												// built, and a mismatch deletes it so it is not left
												// at the fixed path.
												if (!isSignedLikeSelf(context, file)) {
													file.delete();
													Photo.Toast(context, "下载失败");
													return;
												}

												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setDataAndType(
														Uri.fromFile(file),
														"application/vnd.android.package-archive");
												context.startActivity(intent);

												Photo.Toast(context, "下载成功");
											}
										});

					}
				});

		// The no button runs the caller's listener, and the dialog closes after either button.
		builder.setNegativeButton(context.getString(R.string.no), deconfirm);

		builder.show();
	}
}
