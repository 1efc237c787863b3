/*
 * Uploads one local file to the configured OSS bucket as a resumable upload, naming the object
 * with a random UUID plus the file's suffix. It reports progress, the resulting public URL or a
 * failure to a VideoOssUploderListener, always passing back the type given to the constructor.
 * setListener must be called before doUpload, since every callback calls listener directly.
 * doUpload applies the same client settings as UploadService.onCreate to the shared service and
 * then starts the transfer.
 */
package com.renralin.photo.services;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.renralin.photo.common.Constants;

import java.io.FileNotFoundException;
import java.util.UUID;

public class VideoOSSUploder {

	private static String TAG = "VideoOSSUploder";

	public static OSSService ossService = OSSServiceProvider.getService();

	private String videoPath;
	public final static String hostid = Constants.getHostId();
	static final String accessKey = Constants.getAccessKey();
	static final String screctKey = Constants.getScrectKey();

	private OSSBucket bucket;

	private Context mContext;

	public VideoOSSUploder(String videoPath, String type) {

		this.type = type;
		this.videoPath = videoPath;
		if (type.equals("VIDEO")) {
			fileType = "video/*";
		} else {
			fileType = "image/*";
		}

	}

	private String fileType = "";

	private String type = "";

	/**
	 * Fixed when the object is built; each resumableUpload call appends another suffix, so one
	 * instance handles one upload.
	 */
	String filenameString = UUID.randomUUID().toString();

	VideoOssUploderListener listener;

	public void setListener(VideoOssUploderListener listener) {
		this.listener = listener;
	}

	public void doUpload(Context context) {
		mContext = context;
		OSSLog.enableLog();
		ossService.setApplicationContext(mContext.getApplicationContext());
		ossService.setGlobalDefaultHostId(hostid);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
		// 或者使用系统时间或ntp服务同步时间
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(60 * 1000);
		conf.setSocketTimeout(60 * 1000);
		conf.setMaxConnections(50);
		ossService.setClientConfiguration(conf);
		// The bucket name comes from Constants, the same value UploadService exposes as
		// bucketName.
		bucket = ossService.getOssBucket(Constants.getBucketName());
		resumableUpload();
	}

	/**
	 * 断点续传上传，对象名为随机UUID加原文件后缀
	 */
	private void resumableUpload() {
		// The suffix is the text after the last dot: /sdcard/a/clip.mp4 gives mp4. With no dot,
		// lastIndexOf returns -1, so the whole path becomes the suffix.
		String suffix = videoPath.substring(videoPath.lastIndexOf(".") + 1, videoPath.length());
		filenameString += "." + suffix;
		OSSFile bigfFile = ossService.getOssFile(bucket, filenameString);
		try {
			bigfFile.setUploadFilePath(videoPath, fileType);
			bigfFile.ResumableUploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
					// The URL is UploadService.hostprev followed by this object's own name, not
					// the objectKey passed in.
					String url = UploadService.hostprev + filenameString;
					listener.success(url, type);
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
					Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
					// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
					// 51200 / 2048 = 25. totalSize must be non-zero, and the product is computed
					// as a long so it does not overflow.
					int p = (int) ((long) byteCount * 100 / totalSize);
					listener.progress(p + "%", type);
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
					// The listener hears about the failure before the stack traces are printed.
					listener.failure(type);
					ossException.printStackTrace();
					ossException.getException().printStackTrace();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			listener.failure(type);
		}
	}

	/**
	 * Each callback carries the constructor's type, so one listener can tell video and image
	 * uploads apart; progress arrives as text such as "25%".
	 */
	public interface VideoOssUploderListener {
		void failure(String type);

		void progress(String progress, String type);

		void success(String url, String type);
	}

}
