/*
 * Builds the profile tab: onCreateView inflates the layout, registers a broadcast receiver and
 * sends every entry row to onClick, which opens the matching screen through Photo.start. getMyInfo
 * fetches the user's record from the "customer" endpoint, keeps the parsed PersonInfo in mMyInfo
 * and in the application, and fills the header, including a blurred, cropped copy of the avatar as
 * its background. mMyInfo is the state that the sign button, the print row and the avatar tap
 * read, and each of them does nothing while it is still null. hasNotify shows the message and
 * comment dots from the server, and onClick hides each dot when its screen opens.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.my.MyCartActivity;
import com.renralin.photo.my.MyCommentActivity;
import com.renralin.photo.my.MyFansActivity;
import com.renralin.photo.my.MyFocusActivity;
import com.renralin.photo.my.MyMessageActivity;
import com.renralin.photo.my.MyNewCouponActivity;
import com.renralin.photo.my.MyOrderActivity;
import com.renralin.photo.my.MyPraiseActivity;
import com.renralin.photo.my.MyPrintActivity;
import com.renralin.photo.my.MyPublishActivity;
import com.renralin.photo.my.MyTaskActivity;
import com.renralin.photo.my.MyVideoActivity;
import com.renralin.photo.my.SettingActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab. The profile is fetched in onStart and again on a com.renralin.updateuser broadcast, and
 * the unread dots are checked in every onResume.
 */
public class MyTab extends Fragment implements OnClickListener {
	private static final String TAG = "MyTab";
	/**
	 * Set from getActivity() in onCreateView and used as the Context for toasts, strings,
	 * resources and the receiver registration.
	 */
	private MainActivity mActivity;

	/**
	 * Header layout: its size drives the avatar crop and its background receives the blurred
	 * image.
	 */
	private RelativeLayout mMyAbove;
	private TextView mName;
	private TextView mLevel;
	private TextView mDescription;
	private TextView mSign;
	private TextView tPraise;
	private TextView mScore;
	private TextView tComment;

	private CircleImageView mMyAvator;
	/**
	 * Null until the first successful getMyInfo, then replaced by every later successful fetch.
	 */
	private PersonInfo mMyInfo;
	/**
	 * Unread markers that hasNotify(BaseObject) shows and onClick hides.
	 */
	private ImageView messageDot, comment_Dot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast assumes the host is MainActivity; any other host throws ClassCastException
		// here.
		mActivity = (MainActivity) getActivity();
		mActivity.getString(R.string.just);
		// Registered on each view creation and unregistered in onDestroyView, so the two stay
		// paired.
		registerIntentFilter();

		View view = inflater.inflate(R.layout.my_tab, container, false);
		mMyAbove = (RelativeLayout) view.findViewById(R.id.id_my_above);
		mMyAvator = (CircleImageView) view.findViewById(R.id.id_my_avatar);
		// The avatar tap opens the info editor through startInfoSetting, which returns early until
		// a profile has been fetched.
		mMyAvator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInfoSetting();
			}
		});

		messageDot = (ImageView) view.findViewById(R.id.iMessage_dot);
		comment_Dot = (ImageView) view.findViewById(R.id.iComment_dot);
		mName = (TextView) view.findViewById(R.id.name);
		mLevel = (TextView) view.findViewById(R.id.level);
		mDescription = (TextView) view.findViewById(R.id.description);
		mSign = (TextView) view.findViewById(R.id.sign);
		mSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMyInfo is assigned only in getMyInfo's success path; until then the tap does nothing.
				if (mMyInfo == null) {
					return;
				}
				// An already signed user gets a toast instead of a second sign request.
				if (mMyInfo.mIsSign) {
					Toast.makeText(mActivity,
							mActivity.getString(R.string.has_signin), Toast.LENGTH_SHORT)
							.show();
				}else{
					startSign();
				}
			}
		});

		TextView tPraiseLabel = (TextView) view.findViewById(R.id.tPraiseLabel);
		tPraise = (TextView) view.findViewById(R.id.tPraise);
		TextView tCommentLabel = (TextView) view
				.findViewById(R.id.tCommentLabel);
		tComment = (TextView) view.findViewById(R.id.tComment);
		mScore = (TextView) view.findViewById(R.id.id_score);
		// The count and its label lead to the same onClick branch.
		tPraiseLabel.setOnClickListener(this);
		tPraise.setOnClickListener(this);
		tCommentLabel.setOnClickListener(this);
		tComment.setOnClickListener(this);
		
		View lOrder = view.findViewById(R.id.lOrder);
		View lConpon = view.findViewById(R.id.lConpon);
		View lPrint = view.findViewById(R.id.lPrint);
		View lCart = view.findViewById(R.id.lCart);
		View lAddress = view.findViewById(R.id.lAddress);
		View lPublish = view.findViewById(R.id.lPublish);
		View lFocus = view.findViewById(R.id.lFocus);
		View lTask = view.findViewById(R.id.lTask);
		View lSetting = view.findViewById(R.id.lSetting);
		View lFans = view.findViewById(R.id.lFans);
		View lComment = view.findViewById(R.id.lComment);
		View lMessage = view.findViewById(R.id.lMessage);
		View lContact = view.findViewById(R.id.lContact);
		View lVideo = view.findViewById(R.id.lVideo);
		
		// Every row shares this fragment as its listener; onClick tells them apart by view id.
		lContact.setOnClickListener(this);
		lOrder.setOnClickListener(this);
		lConpon.setOnClickListener(this);
		lPrint.setOnClickListener(this);
		lCart.setOnClickListener(this);
		lAddress.setOnClickListener(this);
		lPublish.setOnClickListener(this);
		lFocus.setOnClickListener(this);
		lTask.setOnClickListener(this);
		lSetting.setOnClickListener(this);
		lFans.setOnClickListener(this);
		lComment.setOnClickListener(this);
		lMessage.setOnClickListener(this);
		lVideo.setOnClickListener(this);
		return view;
	}
	
	/**
	 * The ids are compared in order and the first match wins. The print branch also needs mMyInfo,
	 * so a print tap before the first fetch matches no branch and is ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.lOrder){
			Photo.start(getActivity(), MyOrderActivity.class);
		}else if(v.getId() == R.id.lConpon){
			Photo.start(getActivity(), MyNewCouponActivity.class);
		}else if(v.getId() == R.id.lPrint && mMyInfo != null){
			Bundle b = new Bundle();
			b.putInt("count", mMyInfo.mPrintCount);
			Photo.start(getActivity(), MyPrintActivity.class, b);
		}else if(v.getId() == R.id.lCart){
			Photo.start(getActivity(), MyCartActivity.class);
		}else if(v.getId() == R.id.lAddress){
			Photo.start(getActivity(), MyAddressActivity.class);
		}else if(v.getId() == R.id.lPublish){
			Photo.start(getActivity(), MyPublishActivity.class);
		}else if(v.getId() == R.id.lFocus){
			Photo.start(getActivity(), MyFocusActivity.class);
		}else if(v.getId() == R.id.lTask){
			Photo.start(getActivity(), MyTaskActivity.class);
		}else if(v.getId() == R.id.lSetting){
			Photo.start(getActivity(), SettingActivity.class);
		}else if(v.getId() == R.id.tPraise || v.getId() == R.id.tPraiseLabel){
			Photo.start(getActivity(), MyPraiseActivity.class);
		}else if(v.getId() == R.id.tComment || v.getId() == R.id.tCommentLabel || v.getId() == R.id.lComment){
			Photo.start(getActivity(), MyCommentActivity.class);
			// The dot is hidden locally as the screen opens; the next hasNotify call in onResume
			// shows it again if the server still reports unread items.
			comment_Dot.setVisibility(View.GONE);
		}else if(v.getId() == R.id.lFans){
			Photo.start(getActivity(), MyFansActivity.class);
		}else if(v.getId() == R.id.lMessage){
			Photo.start(getActivity(), MyMessageActivity.class);
			messageDot.setVisibility(View.GONE);
		}else if(v.getId() == R.id.lContact){
			Photo.start(getActivity(), ContactActivity.class);
		}else if(v.getId() == R.id.lVideo){
			Photo.start(getActivity(), MyVideoActivity.class);
		}
	}

	/**
	 * Sends the print count under the same "count" key as the print row in onClick, but reads
	 * mMyInfo.mPrintCount directly, so it needs a completed fetch first.
	 */
	private void startBuyPrint() {
		Intent i = new Intent(mActivity, MyPrintActivity.class);
		i.putExtra("count", mMyInfo.mPrintCount);
		mActivity.startActivity(i);
	}

	/**
	 * Requests "customer" with the static PhotoApplication.myId. Only onSuccess is overridden, so
	 * a failed request leaves the header as it was.
	 */
	private void getMyInfo() {
		MyRequestParams param = new MyRequestParams();
		param.put("id", PhotoApplication.myId);
		AsyncUtil.getInstance().get("customer", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A missing key throws JSONException, and the catch only prints the
							// trace, so nothing on screen changes.
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							Log.d("iphoto", "customer:" + response.toString());
							if (resultCode == 0) {
								JSONObject data = response.getJSONObject("data");
								// The new profile is stored before any view is filled. It is
								// shared with the application through setMyInfo, and the level and
								// discount are saved through Utils.
								mMyInfo = new PersonInfo(data);

								PhotoApplication app = (PhotoApplication) (mActivity
										.getApplication());
								app.setMyInfo(mMyInfo);
								Utils.saveLevelAndLeveldiscount(
										mMyInfo.mLevel,
										mMyInfo.mLevelDiscount,
										mActivity);
								
								// With an empty thumbnail URL, both the avatar and the header
								// background keep their previous content.
								if(StringUtil.isNotEmpty((mMyInfo.getmThumbSmall()))) {
									// displayImage puts the avatar into its view; the separate
									// loadImage below fetches the same URL as a bitmap for the
									// background.
									PhotoApplication.mImageLoader.displayImage(mMyInfo.getmThumbSmall(),
											mMyAvator);
									PhotoApplication.mImageLoader
										    .loadImage(mMyInfo.getmThumbSmall(), new ImageLoadingListener(){

												@Override
												public void onLoadingStarted(String imageUri, View view) {
													Log.d(TAG,"onLoadingStarted called");
												}

												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													Log.d(TAG,"onLoadingFailed called");
												}

												@Override
												public void onLoadingComplete(String imageUri,
														View view, Bitmap loadedImage) {
													Log.d(TAG,"onLoadingComplete called");
											        // The crop below is taken from this blurred copy,
											        // not from the original bitmap.
											        Bitmap blurImage = Utils.blurBitmap(loadedImage, mActivity);
											        
											        // The header size is read when the image arrives,
											        // not when the request was made.
											        int width = mMyAbove.getWidth();
											        int height = mMyAbove.getHeight();
											        // a header not laid out yet has no size to crop to
											        if (width == 0 || height == 0) {
											        	return;
											        }
											        // halve the crop width until it fits the header
											        int imgWidth = blurImage.getWidth();
											        while(imgWidth > width){
											        	imgWidth /= 2;
											        }
											        
											        // This keeps the header's aspect ratio. For example,
											        // a 1600px image in a 720x360 header halves to 800
											        // and then 400, so newHeight = 400 * 360 / 720 =
											        // 200, capped at the bitmap's height.
											        int newHeight = Math.min(imgWidth * height / width, blurImage.getHeight());
											        // The crop starts at x = 0 and centres newHeight
											        // within the bitmap's real height; a 1600x1600 image
											        // gives y = (1600 - 200) / 2 = 700, so the rectangle
											        // always lies inside blurImage.
											        Bitmap backImage = Bitmap.createBitmap(blurImage, 0, (blurImage.getHeight() - newHeight)/2, imgWidth, newHeight);
											        
											        // Wrapping the crop with the activity's resources
											        // gives it the screen density, and FILL stretches it
											        // over the whole header.
											        BitmapDrawable loadedDrawable = new BitmapDrawable(mActivity.getResources(),backImage);
											        loadedDrawable.setGravity(Gravity.FILL | Gravity.CLIP_VERTICAL);
											        mMyAbove.setBackground(loadedDrawable);
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view) {
													Log.d(TAG,"onLoadingCancelled called");
												}});
								}
							
								// The real name is preferred; an empty one falls back to the
								// nickname.
								if (StringUtil.isNotEmpty(mMyInfo.mName)) {
									mName.setText(mMyInfo.mName);
								}else{
									mName.setText(mMyInfo.mNickName);
								}

								mLevel.setText((mMyInfo.mLevel));
								String cityName = mMyInfo.mCityName;
								// An empty city name is replaced by the default city, and the line
								// reads as the sex label, two spaces, then the city.
								if (cityName.length() == 0) {
									cityName = mActivity.getString(R.string.default_city);
								}
								String description = Utils.genSexDisplay(
										mActivity, mMyInfo.mSex) + "  "
										+ cityName;
								mDescription.setText(description);
								// A signed user sees the has_signin image with no text; otherwise
								// signCount is shown out of 10, so 3 shows as "3/10".
								if (mMyInfo.mIsSign) {
									mSign.setBackgroundResource(R.drawable.has_signin);
									mSign.setText("");
								}else{
									mSign.setBackgroundResource(R.drawable.not_signin);
									mSign.setText(mMyInfo.signCount + "/10");
								}
								tPraise.setText(String
										.valueOf((mMyInfo.mBegoodcount)));
								mScore.setText(String.valueOf((mMyInfo.mScore)));
								tComment.setText(String
										.valueOf((mMyInfo.remarkcount)));
							} else {
								Log.e(TAG, "Get my info failed, resultCode:" + resultCode + ",result" + result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Passes the current avatar, nickname, sex, city id and city name as extras to
	 * InfoSettingActivity, and does nothing before a profile has been fetched.
	 */
	public void startInfoSetting() {
		if (mMyInfo == null) {
			return;
		}
		Activity activity = getActivity();
		Intent intent = new Intent(activity, InfoSettingActivity.class);
		intent.putExtra("thumbsmall", mMyInfo.getmThumbSmall());
		intent.putExtra("nickname", mMyInfo.mNickName);
		intent.putExtra("sex", mMyInfo.mSex);
		intent.putExtra("city", mMyInfo.mCity);
		intent.putExtra("cityname", mMyInfo.mCityName);
		activity.startActivity(intent);
	}

	/**
	 * Five actions are registered, but the receiver acts only on com.renralin.updateuser.
	 */
	private void registerIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renralin.updateuser");
		intentFilter.addAction("com.renralin.addaddress");
		intentFilter.addAction("com.renralin.updateaddress");
		intentFilter.addAction("com.renralin.photo.notifyFocus");
		intentFilter.addAction("com.renralin.photo.notifyTask");
		mActivity.registerReceiver(mChangeInfo, intentFilter);
	}

	/**
	 * Sends the sign request with the session key. On success it marks the profile signed and
	 * switches the button without fetching again; on failure the server's result text is shown as
	 * a toast. It is called only from the sign tap, after that tap's null check.
	 */
	private void startSign() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("task/sign", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode == 0) {
								// The local flag makes the next tap show "already signed" until a
								// later getMyInfo replaces mMyInfo.
								mMyInfo.mIsSign = true;
								mSign.setBackgroundResource(R.drawable.has_signin);
								mSign.setText("");
							}else{
								Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Only com.renralin.updateuser triggers work here: a fresh profile fetch.
	 */
	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter passes only the five registered actions, so this is never a different
			// action.
			String action = intent.getAction();
			Log.d("iImage", "recevie notify");
			if (action.equals("com.renralin.updateuser")) {
				getMyInfo();
			} else if (action.equals("com.renralin.addaddress")) {
			} else if (action.equals("com.renralin.updateaddress")) {
			} else if (action.equals("com.renralin.photo.notifyFocus")) {
			} else if (action.equals("com.renralin.photo.notifyTask")) {
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// The profile is fetched again each time the fragment starts, so edits made on other
		// screens show when it returns.
		getMyInfo();
	}

	@Override
	public void onDestroyView() {
		// Matches the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(mChangeInfo);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		hasNotify();
		// Page tracking for "My" starts here and ends in onPause.
		MobclickAgent.onPageStart("My");
	}

	/**
	 * Asks "customer/has-notification" with the session key. A zero resultCode is parsed with Gson
	 * into BaseResponse2<BaseObject>, and its data goes to hasNotify(BaseObject); any other code
	 * reads the result text and does nothing else.
	 */
	protected void hasNotify() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("customer/has-notification", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d("iphoto", "33customer/has-notification:"
									+ response.toString());
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								// Gson parses the response text again, and the TypeToken keeps the
								// BaseObject type argument so that getData returns a BaseObject.
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse2<BaseObject>>() {
								}.getType();
								BaseResponse2 res = gson.fromJson(
										response.toString(), type);
								BaseObject bo = (BaseObject) res.getData();
								hasNotify(bo);
							} else {
								response.getString("result");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My");
	}

	/**
	 * Only ever shows the dots, never hides them; hiding happens in onClick. The null checks skip
	 * a dot whose view has not been bound yet.
	 */
	public void hasNotify(BaseObject bo) {
		if(bo.isWhispers()){
			if(messageDot != null){
				messageDot.setVisibility(View.VISIBLE);
			}
		}
		if(bo.isRemarks()){
			if(comment_Dot != null){
				comment_Dot.setVisibility(View.VISIBLE);
			}
		}
	}
}
