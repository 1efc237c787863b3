/*
 * Settings screen that routes taps on the clear-cache row, the contact row, the version text and
 * the logout button through one click handler, while the back arrow simply finishes. Logout reads
 * the stored session key, calls the customer/logout endpoint, and on success wipes the stored user
 * data and static login state, then finishes with RESULT_OK for the caller. Tapping the version
 * starts a version check whose callback may offer an upgrade dialog. Analytics session tracking
 * follows onResume and onPause.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.CacheManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.UpgradeManager;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Version;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener{
	
	private final static String TAG = "SettingActivity";
	
	private Button mLogout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		ImageView back = (ImageView)findViewById(R.id.id_back);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View lClearCache = findViewById(R.id.lClearCache);
		lClearCache.setOnClickListener(this);
		
		View lContact = findViewById(R.id.lContact);
		lContact.setOnClickListener(this);
		
		TextView tVersion = (TextView)findViewById(R.id.tVersion);
		// The installed version name shown here is the same static value the upgrade callback
		// compares against.
		String info = "当前版本: " + PhotoApplication.mVersionName;
		tVersion.setText(info);
		tVersion.setOnClickListener(this);
		
		mLogout = (Button) findViewById(R.id.id_logout);
		mLogout.setOnClickListener(this);
	}
	
	/**
	 * Acts only when compareVersion(server's last client version, installed version) is positive;
	 * an expired version is only logged here, and no dialog is shown for it from this screen.
	 */
	private UpgradeManager.CallUpgrade mCallUpgrade = new UpgradeManager.CallUpgrade() {
		@Override
		public void upgrade(Version version) {
			if (MainActivity.compareVersion(version.mLastClientVersion, PhotoApplication.mVersionName) > 0) {
				if (version.mExpired) {
					Log.d(TAG, "Need to force upgrade");
				} else {
					Log.d(TAG, "User select upgrade");
					UpgradeManager.getInstance().confirmUpgrade(SettingActivity.this, null, version);
				}
			}
		}
	};
	
	private void logout() {
		final SharedPreferences userinfo = getSharedPreferences("user_info", 0);
		final String sessionKey = userinfo.getString("sessionKey", "");
		// An empty key means no stored login, so the method returns before the analytics sign-off
		// or any request, and nothing is cleared.
		if (sessionKey.isEmpty()) {
			Log.e(TAG, "Cannot get session key");
			return;
		}
		// Runs before the request, so the analytics sign-off happens even if the server call later
		// fails.
		MobclickAgent.onProfileSignOff(); // umeng注销
		
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", sessionKey);
		AsyncUtil.getInstance().get("customer/logout", params, new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d(TAG, "onSuccess" + response.toString());
				try {
					// If "result" is missing, getString throws and the catch skips all clearing
					// below, leaving the local login intact.
					String result = response.getString("result");
					Toast.makeText(SettingActivity.this, result, Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = userinfo.edit();
					// clear() drops every key in "user_info", not only the session key; commit()
					// writes synchronously.
					editor.clear();
					editor.commit();
					
					// -1 and the empty string are the logged-out values for the static user id and
					// session key.
					PhotoApplication.myId = -1;
					PhotoApplication.sessionKey = "";
					
					Intent data = new Intent();
					setResult(RESULT_OK, data);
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
		case R.id.lClearCache:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.alarm));
			builder.setMessage(getString(R.string.confirm_delete_cache));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// createFiles is called right after the cache is cleared, before the
					// confirmation toast.
					CacheManager.getInstance().clear_cache();
					PhotoApplication.getInstance().createFiles();
					Toast.makeText(SettingActivity.this, getString(R.string.clear_cache_finish), Toast.LENGTH_SHORT).show();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.show();
			
			break;
		case R.id.lContact:
			Photo.start(this, ContactActivity.class);
			break;
			
		case R.id.id_logout:
			logout();
			break;
			
		case R.id.tVersion:
			UpgradeManager.getInstance().checkVersion(mCallUpgrade);
			break;
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
}
