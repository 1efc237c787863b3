/*
 * Lets the user edit their profile (nickname, sex, city and avatar) and sends the changes to the
 * server. onCreate fills the form from the launching intent and wires province and city wheels,
 * which onChanged and updateCities keep in step. The avatar is picked in three steps through
 * onActivityResult: a take-or-pick prompt, then the camera or the GalleryFinal picker, then a 1:1
 * crop into a fixed temp.jpg cache file. That file is scaled to 256 pixels, shown and held in
 * mAvatarBitmap. On confirm the form and any new avatar are posted to customer/change, and a
 * success broadcasts UPDATE_USER and closes the screen.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renralin.photo.AddressManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.ImageUtil;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.CityData;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoSettingActivity extends Activity implements
		OnWheelChangedListener {

	/**
	 * Broadcast action sent after the server accepts a change, so that other screens can reload
	 * the user.
	 */
	public final static String UPDATE_USER = "com.renralin.updateuser";
	private static final String TAG = "InfoSettingActivity";
	/**
	 * Request code for the take-or-pick prompt; its result extra "result" is 1 for the camera and
	 * anything else for the gallery.
	 */
	public final static int PHOTO = 8;
	public final static int TAKE_PHOTO = 19;
	// 从相册选择
	public static final int CHOOSE_BIG_PICTURE = 20;

	/**
	 * Request code passed to GalleryFinal; the result comes back through mOnHanlderResultCallback,
	 * not onActivityResult.
	 */
	private static final int REQUEST_CODE_GALLERY = 2000;

	/**
	 * Request code for the crop step, whose output is always the fixed temp.jpg cache file.
	 */
	private static final int IMAGE_CUT = 1;
	// 设置
	private Button mConfirm;
	private EditText mUserName;
	private RadioButton mMan;
	private RadioButton mWoman;

	private TextView mPosition;
	private Button mChangePosition;
	private CircleImageView mMyAvator;
	/**
	 * Stays null until a crop succeeds; only a non-null bitmap is uploaded as the new avatar.
	 */
	private Bitmap mAvatarBitmap = null;

	private WheelView mProvince;
	private WheelView mCity;
	/**
	 * Province code is derived from mCityCode in onCreate and is only used there to place the
	 * wheels.
	 */
	private String mProvinceCode;
	/**
	 * City code sent on confirm; it changes only when the picker's confirm button accepts a valid
	 * wheel selection, not while the wheels scroll.
	 */
	private String mCityCode;
	private AddressManager mAddressManager;
	private LinearLayout mSelectCity;
	private LoadingDialog mLoadingDialog;

	/**
	 * Source image for cropImageUri, set either to a new camera file or to the path returned by
	 * the gallery.
	 */
	private File cameraFile;

	/**
	 * 更新城市
	 */

	private void updateCities() {
		// Rebuilds the city wheel for whichever province is selected and resets it to the first
		// city, so the city index never points past the new list.
		int pCurrent = mProvince.getCurrentItem();
		String mCurrentProvinceCode = mAddressManager.getStateDatas()[pCurrent].mCode;

		CityData[] cities = mAddressManager.getCitiesDataMap().get(
				mCurrentProvinceCode);
		// A province with no entry in the map gets an empty wheel instead of a null adapter.
		if (cities == null) {
			cities = new CityData[] {};
		}
		ArrayWheelAdapter<CityData> adapter = new ArrayWheelAdapter<CityData>(
				this, cities);
		mCity.setViewAdapter(adapter);
		mCity.setCurrentItem(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_infosetting);

		mLoadingDialog = new LoadingDialog(this);

		Intent intent = this.getIntent();
		String thumbSmall = intent.getStringExtra("thumbsmall");
		String nickname = intent.getStringExtra("nickname");
		int sex = intent.getIntExtra("sex", 0);
		String cityname = intent.getStringExtra("cityname");
		mCityCode = intent.getStringExtra("city");

		mAddressManager = AddressManager.getInstance();

		// Without a city in the intent a fixed default city and province pair is used, so the
		// wheels always have a starting position.
		if (mCityCode == null || mCityCode.length() == 0) {
			mCityCode = "292";
			mProvinceCode = "25";
		} else
			mProvinceCode = mAddressManager.getStateFromCity(mCityCode);

		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mProvince.setViewAdapter(new ArrayWheelAdapter<>(this,
				mAddressManager.getStateDatas()));
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		// Fills the city wheel before any index is applied, so that getCityIndex below has a city
		// list to point into.
		updateCities();

		// Province goes first: if this change reaches onChanged, the city list is rebuilt and
		// reset to 0, so the city index must be set after it.
		mProvince.setCurrentItem(mAddressManager.getStateIndex(mProvinceCode));
		mCity.setCurrentItem(mAddressManager.getCityIndex(mProvinceCode,
				mCityCode));

		Log.d(TAG, "Initial address finish");

		TextView tCode = (TextView) findViewById(R.id.tCode);
		PhotoApplication app = (PhotoApplication) getApplication();
		tCode.setText(app.getMyInfo().getDisplayid());

		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoSettingActivity.this.finish();
			}
		});

		mConfirm = (Button) findViewById(R.id.id_confirm);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = mUserName.getText().toString();
				// Names of 1 to 20 characters are accepted; an empty name or a 21-character one
				// only shows a toast.
				if (userName.length() == 0) {
					// 用户名不能为空
					Toast.makeText(
							InfoSettingActivity.this,
							InfoSettingActivity.this
									.getString(R.string.username_empty),
							Toast.LENGTH_SHORT).show();
				} else if (userName.length() > 20) {
					Toast.makeText(
							InfoSettingActivity.this,
							InfoSettingActivity.this
									.getString(R.string.username_too_long),
							Toast.LENGTH_SHORT).show();
				} else {
					// Sends "M" unless the woman button is checked, so a form with neither button
					// checked also submits "M".
					String strSex = "M";
					if (mWoman.isChecked())
						strSex = "F";
					try {
						// The dialog cannot be cancelled, so it stays up until one of the response
						// callbacks or the catch block dismisses it.
						if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
							mLoadingDialog.setCancelable(false);
							mLoadingDialog.setText("修改中…");
							mLoadingDialog.show();
						}
						MyRequestParams param = new MyRequestParams();
						param.put("sessionKey", PhotoApplication.sessionKey);
						param.put("nickname", userName);
						param.put("sex", strSex);
						// An empty or null city code leaves the city out of the request.
						if (mCityCode == null || mCityCode.length() == 0) {

						} else {
							param.put("city", mCityCode);
						}
						// The held bitmap is written as an 80-quality JPEG to a new avatar file,
						// and that file is attached as the "avatar" field.
						if (mAvatarBitmap != null) {
							String cachePath = Utils.genAvatarFilePath();
							File avatarFile = new File(cachePath);
							FileOutputStream out = new FileOutputStream(
									avatarFile);
							try {
								if (mAvatarBitmap.compress(
										Bitmap.CompressFormat.JPEG, 80, out)) {
									out.flush();
								}
							} finally {
								out.close();
							}
							param.put("avatar", new File(cachePath));
						}

						AsyncUtil.getInstance().post("customer/change", param,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(
											int statusCode,
											Header[] headers,
											org.json.JSONObject response) {
										try {
											Log.d("iphoto", "customer/change:"
													+ response.toString());

											int resultCode = response
													.getInt("resultCode");
											String result = response
													.getString("result");

											// resultCode 0 means the change was accepted; the
											// broadcast goes out before finish, and in every case
											// the server's result text is shown as a toast.
											if (resultCode == 0) {
												Intent intent = new Intent();
												intent.setAction(UPDATE_USER);
												sendBroadcast(intent);
												finish();
											}
											if (mLoadingDialog != null)
												mLoadingDialog.dismiss();
											Toast.makeText(
													InfoSettingActivity.this,
													result, Toast.LENGTH_LONG)
													.show();

										} catch (JSONException e) {
											e.printStackTrace();
											if (mLoadingDialog != null)
												mLoadingDialog.dismiss();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable,
											JSONObject errorResponse) {
										if (mLoadingDialog != null)
											mLoadingDialog.dismiss();
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										if (mLoadingDialog != null)
											mLoadingDialog.dismiss();
									}

								});
					} catch (Exception e) {
						e.printStackTrace();
						if (mLoadingDialog != null)
							mLoadingDialog.dismiss();
					}
				}
			}
		});

		mMyAvator = (CircleImageView) findViewById(R.id.id_my_avatar);
		mMyAvator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Photo.choice(
						InfoSettingActivity.this,
						InfoSettingActivity.this.getString(R.string.take_photo)
								+ ","
								+ InfoSettingActivity.this
										.getString(R.string.local_photo),
						PHOTO);
			}
		});
		// Shows the current avatar from the URL in the intent until a new one is cropped.
		PhotoApplication.mImageLoader.displayImage(thumbSmall, mMyAvator);

		mUserName = (EditText) findViewById(R.id.id_user_name);
		mUserName.setText(nickname);

		mMan = (RadioButton) findViewById(R.id.radio_man);
		mWoman = (RadioButton) findViewById(R.id.radio_woman);
		// Sex code 1 selects man and 2 selects woman; any other value, including the default 0,
		// leaves both unchecked.
		if (sex == 1)
			mMan.setChecked(true);
		else if (sex == 2)
			mWoman.setChecked(true);

		mPosition = (TextView) findViewById(R.id.id_position);
		if (cityname != null && cityname.length() > 0)
			mPosition.setText(cityname);
		else
			mPosition.setText(this.getString(R.string.default_city));

		mPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening the picker also hides the keyboard, which might otherwise still be up
				// from the name field.
				mSelectCity.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		mChangePosition = (Button) findViewById(R.id.change_position);
		mChangePosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectCity.setVisibility(View.GONE);
				String provinceCode = mAddressManager.getStateDatas()[mProvince
						.getCurrentItem()].mCode;
				CityData[] cities = mAddressManager.getCitiesDataMap().get(
						provinceCode);
				// If the province has no cities or the city index is out of range, the picker
				// closes and the old city code and label are kept.
				if (cities == null || mCity.getCurrentItem() >= cities.length)
					return;
				CityData cityData = cities[mCity.getCurrentItem()];
				mPosition.setText(cityData.mName);
				mCityCode = cityData.mCode;
			}
		});

		// Found last, but the position listeners only read it on a click, which comes after
		// onCreate has returned.
		mSelectCity = (LinearLayout) findViewById(R.id.ll_select_city);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK && requestCode == IMAGE_CUT) {

				mAvatarBitmap = BitmapFactory
						.decodeFile("/sdcard/Android/data/com.renralin.photo/cache/temp.jpg");
				if (mAvatarBitmap == null)
					return;

				// Only the width is checked; a 1:1 crop of 512x512 becomes 256x256, and one
				// already 256 wide is kept as it is.
				if (mAvatarBitmap.getWidth() != 256) {
					mAvatarBitmap = Bitmap.createScaledBitmap(mAvatarBitmap,
							256, 256, true);
				}

				try {
					// Writes the scaled bitmap back over the crop output, so the file matches what
					// is shown.
					ImageUtil.saveFile(mAvatarBitmap,
							"/sdcard/Android/data/com.renralin.photo/cache/temp.jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				display("cacheBefore", new File(
						"/sdcard/Android/data/com.renralin.photo/cache/temp.jpg"));
				mMyAvator.setImageBitmap(mAvatarBitmap);
			}
			
			// When the camera returns, its photo is already in cameraFile, so it goes straight to
			// cropping.
			if(requestCode == TAKE_PHOTO){
				cropImageUri();
			}
			if (requestCode == PHOTO) {
				int s = data.getIntExtra("result", 1);
				if (s == 1) {// 拍照
					// The file name is the current time in milliseconds, and the parent
					// directories are created first so the camera can write the photo there.
					cameraFile = new File(Photo.BASE_PATH,
							System.currentTimeMillis() + ".jpg");
					cameraFile.getParentFile().mkdirs();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(cameraFile));
					startActivityForResult(intent, TAKE_PHOTO);
				} else
					GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY,
							mOnHanlderResultCallback);
			}
		}
	}

	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// Only the first selected photo is used; its path becomes the crop source.
			String result = resultList.get(0).getPhotoPath();
			cameraFile = new File(result);
			cropImageUri();
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			ToastUtil.showToast(InfoSettingActivity.this, "照片获取失败");
		}
	};

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only province changes matter; scrolling the city wheel needs no action until the picker
		// is confirmed.
		if (wheel == mProvince) {
			updateCities();
		}
	}

	/**
	 * 剪切图片
	 */
	private void cropImageUri() {
		// Requests a square crop ("aspectX" and "aspectY" both 1) written to the temp.jpg cache
		// file instead of being returned in the intent; the result arrives as IMAGE_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", false);
		intent.putExtra("return-data", false);
		intent.putExtra(
				"output",
				Uri.parse(Utils.genLocalUrl(
						"/sdcard/Android/data/com.renralin.photo/cache/temp.jpg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, IMAGE_CUT);
	}

	/**
	 * Reads only the image bounds, without decoding pixels, and logs width and height under the
	 * tag; a file that cannot be read logs nothing.
	 */
	private void display(String tag, File f) {

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
			o.inJustDecodeBounds = false;

			int width = o.outWidth;
			int height = o.outHeight;

			Log.d("iphoto", tag + ": w" + width + " h:" + height);
		} catch (IOException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
