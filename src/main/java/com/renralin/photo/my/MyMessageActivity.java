/*
 * Shows a three-tab message screen (personal, system, request) and keeps red dots on the personal
 * and request tab labels for new notifications. currentItem picks the tab, and initItem restyles
 * the labels, shows one of three XListViews and starts that tab's load. The personal and request
 * tabs both load through UpdateWhisperNotifications. It fetches notifications from the server,
 * merges them by id into a map stored through WhisperSharedPreferencesUtil, raises dots through
 * setRedTost and asks the visible tab's adapter to reload. The system tab is fed by the
 * MessageManager singleton, which is fetched only when tab 1 is selected.
 */
package com.renralin.photo.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.MessageManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.MessageAdapter;
import com.renralin.photo.adapter.PersonalAdapter;
import com.renralin.photo.adapter.RequestAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.WhisperSharedPreferencesUtil;
import com.renralin.photo.data.WhisperNotification;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "MessageTab";
	private View back;
	private TextView personalTv;
	private TextView systemTv;
	private TextView requestTv;
	private ImageView personalImg;
	private ImageView requestImg;
	private XListView mPersonalList;
	private XListView mRequestList;
	private XListView mMessageList;
	private PersonalAdapter mPersonalAdapter;
	private RequestAdapter mRequestAdapter;
	private MessageAdapter mMessageAdapter;
	private MessageManager mMessageManager;
	/**
	 * Text shown as the last-refresh time on all three lists; it is read in onCreate before
	 * initView wires the listeners that use it.
	 */
	private String justInfo;
	/**
	 * Selected tab: 0 personal, 1 system, 2 request. It starts at 0, and both setRedTost and the
	 * response handler read it to decide which dot to show and which adapter to reload.
	 */
	private int currentItem = 0;
	/**
	 * Created along with the activity on the UI thread, so the delayed system-list runnables run
	 * on that thread.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Notifications keyed by id, rebuilt from preferences on every successful fetch; a new
	 * notification whose id is already present replaces the stored one.
	 */
	private HashMap<Integer, WhisperNotification> oldMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		justInfo = getString(R.string.just);
		setContentView(R.layout.tab_message);
		initView();
		// Starts on the personal tab, which already calls UpdateWhisperNotifications; onStart
		// calls it again, so a first launch sends two requests.
		initItem(currentItem);
	}

	/**
	 * Returns at once and does its work in the response handler. It is called from both
	 * pull-to-refresh listeners, the request adapter's callback, initItem for tabs 0 and 2, and
	 * onStart.
	 */
	public void UpdateWhisperNotifications() {
		Log.d(TAG, "Updatexxx");
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("customer/whisper-notifications", params,
				new JsonHttpResponseHandler() {
					@SuppressLint("UseSparseArrays")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Log.d(TAG, "success1" + response.toString());
							int resultCode = response.getInt("resultCode");
							// A non-zero resultCode means the server rejected the call, and its
							// result text is shown in an alert instead.
							if (resultCode == 0) {
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse<WhisperNotification>>() {
								}.getType();
								@SuppressWarnings("unchecked")
								BaseResponse<WhisperNotification> res = (BaseResponse<WhisperNotification>) gson
										.fromJson(response.toString(), type);

								List<WhisperNotification> newWhisper = res
										.getData();
								Type typeOldMap = new TypeToken<HashMap<Integer, WhisperNotification>>() {
								}.getType();
								// If nothing was stored yet the parse can give null, hence the
								// fallback to an empty map below.
								oldMap = gson
										.fromJson(
												WhisperSharedPreferencesUtil
														.getWhisperNotification(MyMessageActivity.this),
												typeOldMap);
								if (oldMap == null) {
									oldMap = new HashMap<Integer, WhisperNotification>();
								}
								// Only a non-empty response changes the stored map, so an empty
								// list leaves preferences untouched. Each item also goes through
								// setRedTost; e.g. on tab 2, a NORMAL item lights the personal dot
								// while a REQUEST item lights nothing.
								if (newWhisper != null && newWhisper.size() > 0) {
									for (int i = 0; i < newWhisper.size(); i++) {
										oldMap.put(newWhisper.get(i).id,
												newWhisper.get(i));
										setRedTost(newWhisper.get(i));
									}
									WhisperSharedPreferencesUtil
											.saveWhisperNotification(
													MyMessageActivity.this,
													gson.toJson(oldMap,
															typeOldMap));
								}
								// Reloads only the visible tab's adapter; on tab 1 nothing is
								// reloaded, since system messages come from MessageManager.
								if (currentItem == 0) {
									mPersonalAdapter.setData();
								} else if (currentItem == 2) {
									mRequestAdapter.setData();
								}
								Log.d(TAG, "result1");
							} else {
								String result = response.getString("result");
								Log.d(TAG, result);
								Photo.alert(MyMessageActivity.this, "出错了",
										result);
							}
							Log.d(TAG, "success2");
						} catch (JSONException e) {
							Log.d(TAG, "success3" + e);
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * A null argument hides both dots. Otherwise one notification lights at most one dot, never
	 * the dot of the tab being viewed, and any other status changes nothing.
	 */
	public void setRedTost(WhisperNotification whisperNotification) {
		if (whisperNotification == null) {
			personalImg.setVisibility(View.GONE);
			requestImg.setVisibility(View.GONE);
		} else {
			if (whisperNotification.status.equals("NORMAL")
					&& currentItem != 0
					&& personalImg.getVisibility() != View.VISIBLE) {
				personalImg.setVisibility(View.VISIBLE);
			} else if (whisperNotification.status.equals("REQUEST")
					&& currentItem != 2
					&& requestImg.getVisibility() != View.VISIBLE) {
				requestImg.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView() {
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		/******************** 个人消息 *********************/
		personalImg = (ImageView) findViewById(R.id.id_message_personal_img);
		personalTv = (TextView) findViewById(R.id.id_message_personal);
		personalTv.setOnClickListener(this);

		mPersonalList = (XListView) findViewById(R.id.lv_message_personal);
		mPersonalList.setHeaderDividersEnabled(false);
		mPersonalList.setPullLoadEnable(false);
		mPersonalList.setPullRefreshEnable(true);
		mPersonalList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Starts the fetch, then stops the refresh indicator right away without waiting
				// for the response.
				UpdateWhisperNotifications();
				onLoad();
			}

			@Override
			public void onLoadMore() {

			}

			private void onLoad() {
				mPersonalList.stopLoadMore();
				mPersonalList.stopRefresh();
				mPersonalList.setRefreshTime(justInfo);
			}
		});
		mPersonalAdapter = new PersonalAdapter(this);
		mPersonalList.setAdapter(mPersonalAdapter);
		/******************** 系统消息 *********************/
		systemTv = (TextView) findViewById(R.id.id_message_system);
		systemTv.setOnClickListener(this);

		mMessageList = (XListView) findViewById(R.id.lv_message_system);
		mMessageList.setHeaderDividersEnabled(false);
		mMessageList.setPullLoadEnable(true);
		mMessageList.setPullRefreshEnable(true);
		mMessageList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Waits 2000 ms on mHandler, then asks MessageManager for a fresh page (true).
				// mMessageManager is assigned in initItem case 1, which runs before this list is
				// ever shown.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMessageManager.updateSystemMessage(mMessageAdapter,
								true);
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// false asks MessageManager to append more messages instead of refreshing.
						mMessageManager.updateSystemMessage(mMessageAdapter,
								false);
						onLoad();
					}
				}, 2000);
			}

			private void onLoad() {
				mMessageList.stopLoadMore();
				mMessageList.stopRefresh();
				mMessageList.setRefreshTime(justInfo);
			}
		});
		mMessageAdapter = new MessageAdapter(this);
		mMessageList.setAdapter(mMessageAdapter);
		/******************** 请求消息 *********************/
		requestImg = (ImageView) findViewById(R.id.id_message_request_img);
		requestTv = (TextView) findViewById(R.id.id_message_request);
		requestTv.setOnClickListener(this);

		mRequestList = (XListView) findViewById(R.id.lv_message_request);
		mRequestList.setHeaderDividersEnabled(false);
		mRequestList.setPullLoadEnable(false);
		mRequestList.setPullRefreshEnable(true);
		mRequestList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				UpdateWhisperNotifications();
				onLoad();
			}

			@Override
			public void onLoadMore() {

			}

			private void onLoad() {
				mRequestList.stopLoadMore();
				mRequestList.stopRefresh();
				mRequestList.setRefreshTime(justInfo);
			}
		});
		mRequestAdapter = new RequestAdapter(this);
		// When the request adapter fires this callback, notifications are fetched again so the
		// list and dots follow the change.
		mRequestAdapter.setNotification(new RequestAdapter.UpdateWhisperNotification() {
			@Override
			public void onclick() {

				UpdateWhisperNotifications();

			}
		});
		mRequestList.setAdapter(mRequestAdapter);
	}

	/**
	 * Gives the selected label white background and blue text and the others blue background and
	 * white text, shows only the selected list and starts its load. Values outside 0 to 2 do
	 * nothing.
	 */
	private void initItem(int currentItem) {
		switch (currentItem) {
		case 0:
			personalTv.setBackgroundResource(R.color.white);
			systemTv.setBackgroundResource(R.color.light_blue);
			requestTv.setBackgroundResource(R.drawable.radius_right_blue);

			personalTv
					.setTextColor(getResources().getColor(R.color.light_blue));
			systemTv.setTextColor(getResources().getColor(R.color.white));
			requestTv.setTextColor(getResources().getColor(R.color.white));

			mPersonalList.setVisibility(View.VISIBLE);
			mMessageList.setVisibility(View.GONE);
			mRequestList.setVisibility(View.GONE);
			UpdateWhisperNotifications();
			break;
		case 1:
			// The only place mMessageManager is assigned; the system-list listeners depend on this
			// having run.
			mMessageManager = MessageManager.getInstance();
			mMessageManager.updateSystemMessage(mMessageAdapter, true);

			personalTv.setBackgroundResource(R.drawable.radius_left_blue);
			systemTv.setBackgroundResource(R.color.white);
			requestTv.setBackgroundResource(R.drawable.radius_right_blue);

			personalTv.setTextColor(getResources().getColor(R.color.white));
			systemTv.setTextColor(getResources().getColor(R.color.light_blue));
			requestTv.setTextColor(getResources().getColor(R.color.white));

			mPersonalList.setVisibility(View.GONE);
			mMessageList.setVisibility(View.VISIBLE);
			mRequestList.setVisibility(View.GONE);
			break;
		case 2:
			personalTv.setBackgroundResource(R.drawable.radius_left_blue);
			systemTv.setBackgroundResource(R.color.light_blue);
			requestTv.setBackgroundResource(R.color.white);

			personalTv.setTextColor(getResources().getColor(R.color.white));
			systemTv.setTextColor(getResources().getColor(R.color.white));
			requestTv
					.setTextColor(getResources().getColor(R.color.light_blue));

			mPersonalList.setVisibility(View.GONE);
			mMessageList.setVisibility(View.GONE);
			mRequestList.setVisibility(View.VISIBLE);
			UpdateWhisperNotifications();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches again each time the activity becomes visible, such as on return from another
		// screen.
		UpdateWhisperNotifications();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.id_message_personal:
			// Tapping the tab already selected does nothing.
			if (currentItem != 0) {
				currentItem = 0;
				// initItem starts the fetch before the dots are cleared; its response is handled
				// after this click returns and can light the request dot again for REQUEST items.
				initItem(currentItem);
				// 点击后隐藏红点
				setRedTost(null);
			}
			break;
		case R.id.id_message_system:
			if (currentItem != 1) {
				currentItem = 1;
				initItem(currentItem);
			}
			break;
		case R.id.id_message_request:
			if (currentItem != 2) {
				currentItem = 2;
				// 点击后隐藏红点
				setRedTost(null);
				// Both dots are hidden first; the fetch started here can light the personal dot
				// again if NORMAL items come back.
				initItem(currentItem);
			}
			break;
		default:
			break;
		}
	}
}
