/*
 * Runs a one-to-one private chat screen. It reads the peer's id and name from the launching
 * Intent, builds the message list through WhisperViewManager feeding WhisperAdapter, and reloads
 * that list on start, after each successful send, on pull-to-refresh and on each
 * NOTIFY_CHAT_MESSAGE broadcast. The send button picks a photo while the input is empty and sends
 * text once it is not. Text, recorded voice files and captured or chosen photos all go through
 * sendData, which posts to whisper/send behind a non-cancelable loading dialog. Sending a photo
 * takes a choice screen first, then either the system camera or the gallery callback.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.igexin.sdk.PushReceiver;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.WhisperViewManager;
import com.renralin.photo.adapter.WhisperAdapter;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.LoadingDialog;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "ChatActivity";
	/**
	 * Request code for the choice screen opened by Photo.choice; its "result" extra decides
	 * between camera and gallery in onActivityResult.
	 */
	public static final int CHAT_PHOTO = 100; // 拍照
	private EditText editText;// 聊天输入框

	private WhisperViewManager whisperViewManager; // 私聊View
	private WhisperAdapter whisperAdapter; // 私聊Adapter
	/**
	 * 1 shows the text box, 2 shows the record button; flipped by the switch image in onClick.
	 */
	private int switchType = 1; // 语音输入开关状态
	/**
	 * 1 while the input is empty, so the button opens the photo choice; 2 once text is present, so
	 * it sends that text. Set only by watcher.
	 */
	private int sendButtonType = 1; // 发送按钮状态
	private Button sendButton; // 发送Button
	private ImageView switchImg; // 语音输入Img
	private AudioRecordButton recordButton; // 录音按钮
	private InputMethodManager imm; // 软键盘控制类
	/**
	 * Peer id from the Intent extra "id", 0 when absent; passed to WhisperViewManager, sent as the
	 * "id" request parameter and forwarded to UserDetailActivity.
	 */
	private int postId; // 发送用户ID
	private TextView nameTv; // 标题处人名显示
	private String name; // 聊天人名字
	private XListView mChatList; // 滚动list
	/**
	 * These four hold the final width and height of the last bitmap prepared by compress.
	 */
	private int mMinWidth;
	private int mMaxWidth;
	private int mMinHeight;
	private int mMaxHeight;
	private LoadingDialog mLoadingDialog;
	private Handler mHandler = new Handler();
	/**
	 * Camera target file; kept in a field because it is created before the camera starts and read
	 * again when request 18 returns.
	 */
	private File cameraChatFile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// 获得Intent传过来的值
		Intent intent = getIntent();
		if (intent != null) {
			postId = intent.getIntExtra("id", 0);
			name = intent.getStringExtra("name");
		}
		mLoadingDialog = new LoadingDialog(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
		// whisperAdapter is only created inside initView, so UpdateWhisperView below must run
		// after initView.
		whisperViewManager = new WhisperViewManager(postId); // 私聊View
		PushReceiver pushReceiver = new PushReceiver();
		Log.d(TAG, "" + pushReceiver.getResultCode());
		initView();
		UpdateWhisperView();
		// Registered once the adapter exists, so a broadcast arriving now can update the list;
		// unregistered in onDestroy.
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟开启页面统计
		MobclickAgent.onResume(this);
		// 让音符继续
		MeidaPlayerManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消广播注册
		unregisterReceiver(mBroadcastReceiver);
		// 释放音频资源
		MeidaPlayerManager.release();
	}

	// 私聊推送接收的广播
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Photo.NOTIFY_CHAT_MESSAGE);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void UpdateWhisperView() {
		// The initial load passes true; the pull-to-refresh path passes false.
		whisperViewManager.getWhisperView(whisperAdapter, true);
	}

	private void initView() {
		ImageView imgBack = (ImageView) findViewById(R.id.id_back);
		imgBack.setOnClickListener(this);

		ImageView imgRight = (ImageView) findViewById(R.id.id_right);
		imgRight.setOnClickListener(this);

		// 聊天输入框
		editText = (EditText) findViewById(R.id.et_chat_edittext);
		editText.addTextChangedListener(watcher);
		editText.setOnTouchListener(this);

		nameTv = (TextView) findViewById(R.id.name);
		nameTv.setText(name);

		// 聊天发送按钮
		sendButton = (Button) findViewById(R.id.bt_chat_sendmsg);
		sendButton.setOnClickListener(this);

		// 语音输入开关按钮
		switchImg = (ImageView) findViewById(R.id.img_chat_switch);
		switchImg.setOnClickListener(this);

		// Final so the anonymous list listener can use it as the refresh-time label.
		final String justInfo = getString(R.string.just);

		// list控件
		mChatList = (XListView) this.findViewById(R.id.chatlist);
		mChatList.setHeaderDividersEnabled(false);// 去掉header的分割线
		// Only pull-down refresh is enabled; pull-up loading is turned off.
		mChatList.setPullLoadEnable(false);
		mChatList.setPullRefreshEnable(true);
		mChatList.setOnTouchListener(this);

		recordButton = (AudioRecordButton) findViewById(R.id.bt_chat_record11);
		recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
			@Override
			public void onFinished(float seconds, String filePath) {
				Log.d(TAG, "finish_voice");
				sendData(filePath, "VOICE");
			}
		});

		mChatList.setXListViewListener(new XListView.IXListViewListener() {
			// Adapter row count taken just before a refresh load, so onLoad can position the list
			// relative to the rows that were already there.
			private int position;

			private void onLoad() {
				mChatList.stopRefresh();
				mChatList.stopLoadMore();
				mChatList.setRefreshTime(justInfo);

				// Counts from the top: with 20 rows before the load and 30 after, this selects row
				// 9, the row just above the 20 that were already shown.
				mChatList.setSelection(whisperAdapter.getCount() - position - 1);
				Log.d(TAG, "" + position);
			}

			@Override
			public void onRefresh() {
				// Waits 2 seconds before loading; mHandler was created on the main thread, so the
				// runnable touches the views there.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						position = whisperAdapter.getCount();
						whisperViewManager.getWhisperView(whisperAdapter,false);
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 2000);
			}
		});

		// The refresh runnables read whisperAdapter only when they run, so creating it after
		// registering the listener is fine.
		whisperAdapter = new WhisperAdapter(this);
		mChatList.setAdapter(whisperAdapter);

		// 设置list默认显示的位置
		if (mChatList.getCount() > 0) {
			mChatList.setSelection(mChatList.getCount() - 1);
		}
	}

	/*
	 *  软键盘弹出，滚到最下面
	 */
	public void editClick(View v) {
		mChatList.setSelection(mChatList.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.id_right:
			Intent intent = new Intent(this, UserDetailActivity.class);
			intent.putExtra("id", postId);
			startActivity(intent);
			break;

		case R.id.img_chat_switch:
			if (switchType == 1) {
				switchType = 2;
				// Hides the keyboard before the input disappears, since voice mode has no text
				// entry.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏软键盘
				editText.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				switchImg.setBackgroundResource(R.drawable.chat_ipunt_message);
			} else {
				switchType = 1;
				editText.setVisibility(View.VISIBLE);
				recordButton.setVisibility(View.GONE);
				switchImg.setBackgroundResource(R.drawable.chat_voice_record);
			}
			break;
		case R.id.bt_chat_sendmsg:
			if (sendButtonType == 1) {
				Log.d(TAG, "发送图片");
				// The two option labels are joined with a comma into one string for the choice
				// screen.
				Photo.choice(this, getString(R.string.take_photo) + "," + getString(R.string.local_photo), CHAT_PHOTO);
			} else {
				Log.d(TAG, "发送文字");
				// Text goes out only for a logged-in user; otherwise the tap does nothing here.
				if (Utils.hasLogin(this)) {
					String sendText = editText.getText().toString();
					sendData(sendText, "TEXT");
				}
			}
			break;
		}
	}

	/**
	 * 语音或者文字或者图片发送接口
	 * 
	 * @param send 发送内容（路径或者文字）
	 * @param string 发送类型（TEXT VOICE PICTURE）
	 */
	private void sendData(final String send, final String string) {
		// Everything up to posting is inside the try, so an error while preparing the parameters
		// shows its message as a toast and closes the dialog.
		try {
			// Shown only if not already visible, so overlapping sends share the one dialog.
			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.setText("发送中…");
				mLoadingDialog.setCancelable(false);
				mLoadingDialog.show();
			}
			MyRequestParams params = new MyRequestParams();
			params.put("sessionKey", PhotoApplication.sessionKey);
			params.put("id", postId);
			if (string.endsWith("TEXT")) {
				params.put("text", send); // 发送文字
			} else if (string.equals("PICTURE")) {
				// compress() writes the scaled JPEG to a new file in the cache directory, so the
				// chosen file is left untouched.
				String sendPath = compress(send);
				params.put("upfile", new File(sendPath)); // 选择文件的绝对路径
			} else if (string.equals("VOICE")) {
				params.put("upfile", new File(send)); // 选择文件的绝对路径
			}

			// The callbacks run later; every success and failure path cancels the loading dialog.
			AsyncUtil.getInstance().post("whisper/send", params,	new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
					Log.d(TAG, response.toString());
					try {
						int resultCode = response.getInt("resultCode");
						// Only on resultCode 0 and only for file messages is the local path handed
						// to the adapter; for photos this is the chosen original, not the
						// compressed cache copy.
						if (resultCode == 0 && (string.equals("PICTURE")||string.equals("VOICE"))) {
							whisperAdapter.setPath(send);
						}
						String result = response.getString("result");
						// Clearing the input makes watcher switch the button back to photo mode.
						editText.setText("");

						UpdateWhisperView();// 更新私聊列表

						mChatList.setSelection(mChatList.getCount() - 1);// 定位到到最后一条信息

						Toast.makeText(ChatActivity.this, result, Toast.LENGTH_SHORT).show();
						mLoadingDialog.cancel();
					} catch (JSONException e) {
						e.printStackTrace();
						mLoadingDialog.cancel();
					}
				}

				@Override
		        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		            Log.e(TAG, "onFailure====");
		            StringBuilder builder = new StringBuilder();
		            if (headers != null) {
		                for (Header h : headers) {
		                    // Locale.US keeps the log line format independent of the device
		                    // language.
		                    String _h = String.format(Locale.US, "%s : %s", h.getName(), h.getValue());
		                    builder.append(_h);
		                    builder.append("\n");
		                }
		            }
		            mLoadingDialog.cancel();
		            Log.e(TAG, "statusCode:" + statusCode + " headers:" + builder.toString(), throwable);
		        }

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					mLoadingDialog.cancel();
					Log.e(TAG, "statusCode:" + statusCode, throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					mLoadingDialog.cancel();
					Log.e(TAG, "statusCode:" + statusCode, throwable);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			mLoadingDialog.cancel();
		}
	}

	/**
	 * 压缩图片的方法
	 * 
	 * @param send 原图路径
	 * @return 保存的路径
	 */
	private String compress(String send) {
		
		Bitmap bm = BitmapFactory.decodeFile(send);
		Bitmap bitmap;
		// Wider than 750 px is scaled down by a factor; a 3000x2000 photo gets 750/3000 = 0.25,
		// giving 750x500. Narrower images are sent at their decoded size.
		if (bm.getWidth() > 750) {
			float scale = 750f / (float) bm.getWidth();
			bitmap = Utils.resizeBitmap(bm, scale);
			Log.d(TAG, bitmap.getWidth() + ", " + bitmap.getHeight());
			mMinWidth = mMaxWidth = bitmap.getWidth();
			mMinHeight = mMaxHeight = bitmap.getHeight();

		} else {
			bitmap = bm;
			// 缓存图片的宽
			mMinWidth = mMaxWidth = bitmap.getWidth();

			// 缓存图片高度
			mMinHeight = mMaxHeight = bitmap.getHeight();

		}
		// Timestamped name inside the app cache directory, so repeated sends do not overwrite each
		// other.
		String cachePath = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();

		File compressFile = new File(cachePath);
		try {
			FileOutputStream out = new FileOutputStream(compressFile);
			// JPEG at quality 80; the stream is flushed and closed only when compress reports
			// success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no scaling happened, bitmap is the decoded bm itself, so that is what gets
		// recycled.
		bitmap.recycle();
		
		// The path is returned even if writing failed and the exception was only printed.
		return cachePath;
	}

	// 文字输入监听
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Any non-empty text puts the button in send mode; clearing the input reverts it to
			// the photo button with no label.
			if (!TextUtils.isEmpty(s)) {
				sendButtonType = 2;
				sendButton.setBackgroundResource(R.drawable.blue_button);
				sendButton.setText(getString(R.string.send));
			} else {
				sendButtonType = 1;
				sendButton.setBackgroundResource(R.drawable.chat_take_picture);
				sendButton.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 私聊消息广播接收
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only chat-message broadcasts reload the list.
			if (action.equals(Photo.NOTIFY_CHAT_MESSAGE)) {
				UpdateWhisperView();
			}
		}

	};

	/**
	 * Pairs a recording length in seconds with its file path.
	 */
	class Recorder {
		float time;
		String filePathString;

		public Recorder(float time, String filePathString) {
			this.time = time;
			this.filePathString = filePathString;
		}

		public float getTime() {
			return time;
		}

		public void setTime(float time) {
			this.time = time;
		}

		public String getFilePathString() {
			return filePathString;
		}

		public void setFilePathString(String filePathString) {
			this.filePathString = filePathString;
		}
	}

	@Override
	public void finish() {
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CHAT_PHOTO) {
				// A missing "result" extra defaults to 1, so it takes the camera branch.
				int s = data.getIntExtra("result", 1);
				if (s == 1) { //如果返回的是1 说明需要调用系统相机
					// Timestamped file for the camera to write into; the same File is read when
					// request 18 returns.
					String path = "/sdcard/Android/data/com.renralin.photo/cache/camera" + System.currentTimeMillis() + ".jpg";
					cameraChatFile = new File(path);
					
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE").putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(cameraChatFile));
					// Request code 18 marks the camera's return so the block below can send the
					// captured file.
					startActivityForResult(intent, 18);
				} else { //需要走自定义的gallery
					selectLocalPhoto();
				}
			}

			// A cancelled camera returns a result other than RESULT_OK, so nothing is sent.
			if (resultCode == RESULT_OK && requestCode == 18) {
				sendData(cameraChatFile.getAbsolutePath(), "PICTURE"); 
			}
		}

	}
	
	private static final int REQUEST_CODE_GALLERY = 2000;
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if(reqeustCode == REQUEST_CODE_GALLERY){
				// Single-selection gallery, so the first entry is the chosen photo.
				String tempFile = resultList.get(0).getPhotoPath();
				sendData(tempFile, "PICTURE"); 
			}
		}
		
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			ToastUtil.showToast(ChatActivity.this, "照片获取失败");
		}
	};
	
	/**
	 * 打开本地图片界面
	 */
	public void selectLocalPhoto() {
		// The result comes back through mOnHanlderResultCallback, not onActivityResult.
		GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.chatlist: // 当滚动list的时候，软键盘收起
			imm.hideSoftInputFromWindow(mChatList.getWindowToken(), 0);
			break;
		case R.id.et_chat_edittext: // 点击聊天输入框,软键盘弹起，list滚动到最下面
			mChatList.setSelection(mChatList.getCount() - 1);
			break;
		default:
			break;
		}
		// Returning false lets the list keep scrolling and the input box keep taking focus after
		// these side effects.
		return false;
	}

	@Override
	protected void onPause() {
		// Pauses page statistics and any voice playback together; onResume restarts both.
		super.onPause();
		// 友盟暂停页面统计
		MobclickAgent.onPause(this);
		// 暂停音频播放
		MeidaPlayerManager.pause();
	}

}
