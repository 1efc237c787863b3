/*
 * Settings screen with three actions: a version label that asks UpgradeManager to check for a
 * newer client, a clear-cache row guarded by a confirmation dialog, and a logout button. Logout
 * reads the stored session key and calls the server's logout path through AsyncUtil. Only on a
 * successful JSON reply does it wipe the saved user info, reset the user id and session key held
 * in PhotoApplication, broadcast "log_off" and return to MainActivity. Upgrade checks answer
 * asynchronously through mCallUpgrade, which decides whether to show the confirm dialog.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.CacheManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.UpgradeManager;
import com.renralin.photo.UpgradeManager.CallUpgrade;
import com.renralin.photo.data.Version;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.network.PathPostfix;
import com.renralin.photo.network.RequestPara;
import com.renralin.photo.network.ResponseField;
import com.renralin.photo.ui.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener {

	private static final String TAG = "SettingActivity";

	/**
	 * Kept as a field, but only used in onCreate to attach the click handler.
	 */
	private Button mLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The back arrow has its own listener that just closes this screen, so onClick below has
		// no case for it.
		ImageView back = (ImageView) findViewById(R.id.id_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		View lClearCache = findViewById(R.id.lClearCache);
		lClearCache.setOnClickListener(this);
		TextView tVersion = (TextView) findViewById(R.id.tVersion);
		// A label followed by the version name held in PhotoApplication; tapping this text starts
		// the version check in onClick.
		String info = "当前版本: " + PhotoApplication.mVersionName;
		tVersion.setText(info);
		tVersion.setOnClickListener(this);

		mLogout = (Button) findViewById(R.id.id_logout);
		mLogout.setOnClickListener(this);
	}

	private void logout() {
		// Mode 0 is MODE_PRIVATE. On success the whole "user_info" file is cleared, not only the
		// session key.
		final SharedPreferences userinfo = getSharedPreferences("user_info", 0);
		final String sessionKey = userinfo.getString("sessionKey", "");
		// With no stored key nothing is sent and the screen stays open; the only trace is a log
		// line.
		if (sessionKey.isEmpty()) {
			Log.e(TAG, "Cannot get session key");
			return;
		}
		// Analytics sign-off is recorded before the request is made, so it happens even if the
		// server call never succeeds.
		MobclickAgent.onProfileSignOff();
		MyRequestParams params = new MyRequestParams();
		params.put(RequestPara.SESSIONKEY, sessionKey);
		// The JsonHttpResponseHandler overload of AsyncUtil.get is the one chosen, so channel,
		// client version, a timestamp and a signature are added to these params.
		AsyncUtil.getInstance().get(PathPostfix.LOGOUT, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, "onSuccess" + response.toString());
						try {
							// getString throws if "result" is missing, and the catch below then
							// skips all of the local cleanup that follows.
							String result = response
									.getString(ResponseField.RESULT);
							Toast.makeText(SettingActivity.this, result,
									Toast.LENGTH_SHORT).show();
							Editor editor = userinfo.edit();
							editor.clear();
							editor.commit();
							// Reset together with the preferences so the in-memory and stored
							// login state agree.
							PhotoApplication.myId = -1;
							PhotoApplication.sessionKey = "";
							Intent intent = new Intent();
							intent.setAction("log_off");
							// Other receivers registered for the "log_off" action are notified
							// before MainActivity is started.
							sendBroadcast(intent);
							Intent data = new Intent(SettingActivity.this,
									MainActivity.class);
							// MainActivity is started with the LOGOUT extra set to 0, and this
							// screen then finishes.
							data.putExtra("LOGOUT", 0);
							startActivity(data);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tVersion:
			// The answer arrives later in mCallUpgrade.upgrade, not as a return value.
			UpgradeManager.getInstance().checkVersion(mCallUpgrade);
			break;
		case R.id.lClearCache:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.alarm));
			builder.setMessage(getString(R.string.confirm_delete_cache));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The cache is cleared only on the positive button; the cancel button
							// has a null listener, which just dismisses the dialog.
							CacheManager.getInstance().clear_cache();
							Toast.makeText(
									SettingActivity.this,
									getString(R.string.clear_cache_finish),
									Toast.LENGTH_SHORT).show();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.show();
			break;
		case R.id.id_logout:
			logout();
			break;
		}
	}

	/**
	 * Acts only when the server's version is above the installed one. Dot-separated components
	 * are compared as numbers, so "1.10" is above "1.9".
	 */
	private CallUpgrade mCallUpgrade = new CallUpgrade() {

		@Override
		public void upgrade(Version version) {
			if (MainActivity.compareVersion(version.mLastClientVersion,
					PhotoApplication.mVersionName) > 0) {
				// An expired version is only logged here; the confirm dialog appears only for a
				// newer version that is not expired.
				if (version.mExpired) {
					Log.d(TAG, "Need to force upgrade");
				} else {
					Log.d(TAG, "User select upgrade");
					UpgradeManager.getInstance().confirmUpgrade(
							SettingActivity.this, null, version);
				}
			}
		}
	};

	protected void onResume() {
		super.onResume();
		// Analytics session tracking pairs this call with the one in onPause.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// createFiles on the application runs before super.onDestroy each time this screen is
		// destroyed.
		PhotoApplication.getInstance().createFiles();
		super.onDestroy();
	}
}
