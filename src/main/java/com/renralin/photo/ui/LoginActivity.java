/*
 * Runs sign-in by mobile number plus SMS code, by QQ, or by Weixin, with Umeng analytics recording
 * each successful sign-in. The HTTP reply callbacks and the countdown thread never touch the UI
 * directly. They post message codes to my_Handler, which shows toasts, updates the resend button
 * and, on success, calls getMyInfo. getMyInfo fetches the profile, stores it in the application
 * object and then closes the screen. Weixin success arrives as a broadcast whose receiver is
 * registered in onCreate and released in onDestroy.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText mMobileNo;
	private EditText mCaptcha;
	private Button mSignIn;
	private Button mGetCaptcha;
	private ImageView mLoginQQ;
	private ImageView mLoginWeixin;
	private TextView mProtocol;
	private ProtocolDialog mDialogProtocol;

	private Tencent mTencent;
	/**
	 * Codes for the what field of messages posted to my_Handler; handleMessage switches on them,
	 * so each value must stay distinct.
	 */
	private final static int GET_CAPTCHA_SUCCESS = 0;
	private final static int GET_CAPTCHA_FAILED = 1;
	private final static int LOGIN_SUCCESS = 2;
	private final static int LOGIN_FAILED = 3;
	private final static int LOGIN_QQ_SUCCESS = 4;
	private final static int LOGIN_QQ_FAILED = 5;
	private final static int LOGIN_WEIXIN_SUCCESS = 6;
	private final static int LOGIN_WEIXIN_FAILED = 7;
	/**
	 * A VALIDATE message carries the seconds left in arg1 instead of having its own code per step.
	 */
	private final static int VALIDATE = 8;

    private IWXAPI api;

	/**
	 * Public so that receivers on other screens can filter for the broadcast this activity sends
	 * each time it is created.
	 */
	public static final String LOGOUT = "logout";

	private View lTransparent;
	private static final String TAG = "LoginActivity";

	private void initView() {

		// 顶部返回键实现
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		mMobileNo = (EditText) findViewById(R.id.mobile_no);
		mCaptcha = (EditText) findViewById(R.id.captcha);
		mGetCaptcha = (Button) findViewById(R.id.get_captcha);
		lTransparent = findViewById(R.id.lTransparent);
		mGetCaptcha.setOnClickListener(this);
		mSignIn = (Button) findViewById(R.id.signin);
		mSignIn.setOnClickListener(this);
		mLoginQQ = (ImageView) findViewById(R.id.login_qq);
		mLoginQQ.setOnClickListener(this);
		mLoginWeixin = (ImageView) findViewById(R.id.login_weixin);
		mLoginWeixin.setOnClickListener(this);
		mProtocol = (TextView) findViewById(R.id.id_user_protocol);
		mProtocol.setOnClickListener(this);

		lTransparent.setOnClickListener(this);

        }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
        // The Weixin API must be created and registered before login_weixin calls sendReq on it;
        // the registration result is only logged.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        boolean register = api.registerApp("YOUR_WEIXIN_APP_ID");
		Log.d(TAG, "register:"+register);

		initView();

		// Pairs with the unregisterReceiver call in onDestroy; removing either side leaks the
		// receiver or throws on unregister.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weixin.login");
		registerReceiver(weixin_login, filter);

		// 通知其他页面注销登录
		Intent intent = new Intent();
		intent.setAction(LOGOUT);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(weixin_login);
		super.onDestroy();
	}

	/**
	 * Sends the typed number to customer/sendvcode; a resultCode of 0 counts as sent, and any
	 * other value posts GET_CAPTCHA_FAILED.
	 */
	private void get_captcha() {

		String mobileNo = mMobileNo.getText().toString().trim();
		if (mMobileNo == null || mobileNo.length() == 0) {
			Toast.makeText(this, getString(R.string.no_mobile_no),
					Toast.LENGTH_LONG).show();
			return;
		}

		// The countdown starts before the request goes out and keeps running whatever the server
		// answers.
		validating();

		MyRequestParams params = new MyRequestParams();
		params.put("mobile", mobileNo);
		AsyncUtil.getInstance().get("customer/sendvcode", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						Log.d(TAG, "onSuccess" + response.toString());

						try {

							int resultCode = response.getInt("resultCode");

							if (resultCode == 0) {
								my_Handler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
							} else {
								my_Handler.sendEmptyMessage(GET_CAPTCHA_FAILED);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				});

	}

	private void login() {

		String mobileNo = mMobileNo.getText().toString();
		if (mobileNo == null || mobileNo.length() == 0) {
			Toast.makeText(this, getString(R.string.no_mobile_no),
					Toast.LENGTH_LONG).show();
			return;
		}
		String captcha = mCaptcha.getText().toString();
		if (captcha == null || captcha.length() == 0) {
			Toast.makeText(this, getString(R.string.no_captcha),
					Toast.LENGTH_LONG).show();
			return;
		}

		MyRequestParams params = new MyRequestParams();
		params.put("username", mobileNo);
		params.put("verifycode", captcha);
		// The push client id is added only once PushPhotoReceiver holds one; otherwise the login
		// is sent without it.
		if (PushPhotoReceiver.cid != null) {
			params.put("clientid", PushPhotoReceiver.cid);
		}
		AsyncUtil.getInstance().get("customer/login", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						Log.d(TAG, "onSuccess" + response.toString());

						try {

							int resultCode = response.getInt("resultCode");

							if (resultCode == 0) {
								JSONObject loginInfo = response
										.getJSONObject("data");
								// The login data is saved before the message is posted, so the
								// handler's profile fetch runs after the stored login is in place.
								Utils.saveLoginInfo(loginInfo, LoginActivity.this);
								my_Handler.sendEmptyMessage(LOGIN_SUCCESS);
							} else {
								my_Handler.sendEmptyMessage(LOGIN_FAILED);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

	}

	/**
	 * A new Tencent instance is created on every tap, and the outcome of the QQ dialog comes back
	 * through BaseUiListener.
	 */
	private void login_qq() {
		// QQ 互联的 APPID
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());

		mTencent.login(this, "all", new BaseUiListener());

	}

	// 微信登录
	private void login_weixin() {
		
        // Only the request is sent here; the outcome reaches this screen as the com.weixin.login
        // broadcast handled by weixin_login, not as a return value.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com_renralin_photo_login";
        boolean sendResult = api.sendReq(req);
		Log.d(TAG, "sendResult:"+sendResult);
			
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_captcha:
			get_captcha();
			break;
		case R.id.signin:
			login();
			break;
		case R.id.id_user_protocol:
			mDialogProtocol = new ProtocolDialog(LoginActivity.this);
			mDialogProtocol.show();
			break;
		case R.id.login_qq:
			login_qq();
			break;
		case R.id.login_weixin:
			login_weixin();
			break;
		}
	}

	/**
	 * Turns the QQ SDK result into a server login. onComplete takes openid and access_token from
	 * the SDK reply and exchanges them at customer/login-qq, while cancel and error only show a
	 * toast.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this,
					getString(R.string.qq_login_cancel), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(Object response) {
			Log.d(TAG, "sam:onComplete");
			try {
				String openid = ((JSONObject) response).getString("openid");
				String access_token = ((JSONObject) response).getString("access_token");

				MyRequestParams params = new MyRequestParams();
				params.put("openid", openid);
				params.put("accesstoken", access_token);
				if (PushPhotoReceiver.cid != null) {
					params.put("clientid", PushPhotoReceiver.cid);
				}
				AsyncUtil.getInstance().get("customer/login-qq", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, "onSuccess" + response.toString());

								try {

									Utils.println(response.toString());

									int resultCode = response
											.getInt("resultCode");

									if (resultCode == 0) {
										JSONObject loginInfo = response
												.getJSONObject("data");
										Utils.saveLoginInfo(loginInfo, LoginActivity.this);
										my_Handler.sendEmptyMessage(LOGIN_QQ_SUCCESS);
									} else {
										// On failure the server's own result text is shown,
										// because the LOGIN_QQ_FAILED case in the handler does
										// nothing.
										String result = response.getString("result");
										Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
										my_Handler.sendEmptyMessage(LOGIN_QQ_FAILED);
									}

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(LoginActivity.this,
					getString(R.string.qq_login_failed), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Created during construction, so the no-argument Handler binds to the main looper, and
	 * messages from the network callbacks and the countdown thread run their UI work there.
	 */
	private Handler my_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent(Photo.NOTIFY_LOGIN);

			switch (msg.what) {
			case GET_CAPTCHA_SUCCESS:

				Toast.makeText(LoginActivity.this,
						getString(R.string.get_captcha_success),
						Toast.LENGTH_LONG).show();

				break;
			case GET_CAPTCHA_FAILED:

				Toast.makeText(LoginActivity.this,
						getString(R.string.get_captcha_failed),
						Toast.LENGTH_LONG).show();

				break;
			case LOGIN_SUCCESS:

				getMyInfo();

				MobclickAgent
						.onProfileSignIn(PhotoApplication.myId + "");

				break;
			case LOGIN_FAILED:

				Toast.makeText(LoginActivity.this,
						getString(R.string.login_failed), Toast.LENGTH_LONG)
						.show();

				break;
			case LOGIN_QQ_SUCCESS:

				getMyInfo();

				Toast.makeText(LoginActivity.this,
						getString(R.string.qq_login_success), Toast.LENGTH_LONG)
						.show();

				MobclickAgent.onProfileSignIn(
						"QQ", PhotoApplication.myId + "");

				// Only the QQ path sets RESULT_OK; the screen itself closes later, when
				// getMyInfo's reply arrives.
				LoginActivity.this.setResult(RESULT_OK);

				break;
			case LOGIN_QQ_FAILED:

				break;
			case VALIDATE:

				// For example, arg1 = 60 shows "60" on a disabled button, and arg1 = 0 restores
				// the resend label, re-enables the button and clears validating so a new countdown
				// can start.
				int pos = msg.arg1;
				// 0 表示倒计时结束，n 表示剩下的时间
				if (pos == 0) {

					validating = false;
					mGetCaptcha.setText("重发验证码");
					mGetCaptcha.setEnabled(true);
				} else {

					mGetCaptcha.setText(pos + "");
					mGetCaptcha.setEnabled(false);
				}
				break;
			case LOGIN_WEIXIN_SUCCESS:

				getMyInfo();

				Toast.makeText(LoginActivity.this,
						getString(R.string.weixin_login_success),
						Toast.LENGTH_LONG).show();

				MobclickAgent.onProfileSignIn(
						"WeiXin", PhotoApplication.myId + "");
				Log.d("iphoto", "login wx success...");

				break;
			case LOGIN_WEIXIN_FAILED:

				Toast.makeText(LoginActivity.this,
						getString(R.string.weixin_login_failed),
						Toast.LENGTH_LONG).show();

				break;
			}
		}
	};

	/**
	 * Read and written only on the main thread, from onClick through validating() and from the
	 * VALIDATE case in the handler, so it needs no locking.
	 */
	boolean validating = false;

	// 验证码重发倒计时
	private void validating() {

		// One countdown at a time; a new request during it does not start a second one.
		if (validating) {
			return;
		}
		validating = true;
		mGetCaptcha.setEnabled(false);

		// The loop counts from 60 down to 0 and sends 61 messages. The first one goes out after
		// one second and the last after about 61 seconds, and an interrupted sleep is caught so
		// the loop goes on to the next second.
		Thread updatingThread = new Thread(new Runnable() {
			int pos = 60;

			@Override
			public void run() {
				for (int i = pos; i >= 0; i--) {
					try {

						Thread.sleep(1000);
						Message msg = new Message();

						msg.arg1 = i;
						msg.what = VALIDATE;
						my_Handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		updatingThread.start();

	}

	/**
	 * Any broadcast with this action counts as a Weixin success; its extras are not read.
	 */
	private BroadcastReceiver weixin_login = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.weixin.login")) {
				my_Handler.sendEmptyMessage(LOGIN_WEIXIN_SUCCESS);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng session calls in onResume and onPause must stay paired for the session to be
		// timed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads the signed-in user's profile from the customer endpoint using PhotoApplication.myId.
	 * It closes the screen once any successful HTTP reply arrives, whether or not the profile was
	 * stored.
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

							int resultCode = response.getInt("resultCode");
							// The value is discarded, but a reply missing result throws here,
							// which skips storing the profile while still reaching finish.
							response.getString("result");

							Log.d("iphoto",
									"customer:" + response.toString());

							if (resultCode == 0) {
								JSONObject data = response.getJSONObject("data");
								PersonInfo mMyInfo = new PersonInfo(data);

								PhotoApplication app = (PhotoApplication) getApplication();
								app.setMyInfo(mMyInfo); // 下载成功，保存至MyInfo

								// The level and discount are also saved through Utils beside the
								// in-memory copy in the application object.
								Utils.saveLevelAndLeveldiscount(mMyInfo.mLevel, mMyInfo.mLevelDiscount, LoginActivity.this);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Sits outside the try, so a rejected result code or a JSON error still
						// closes the activity.
						finish();

					}
				});

	}

}
