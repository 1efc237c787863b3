/*
 * Implements a hold-to-record voice button. A long press starts a fresh recorder writing a .mp3
 * file; its handler messages show the recording dialog and start a timer thread that adds 0.1 s
 * every 100 ms. Finger movement switches between recording and want-to-cancel states. Release
 * either discards the recording, when it is too short or cancelling, or stops it and reports
 * duration and file path to the listener. reset, sharing the object's lock with the timer, returns
 * everything to idle.
 */
package com.renralin.photo.my;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.renralin.photo.R;
import com.renralin.photo.common.DialogUtil;

import java.util.UUID;

public class AudioRecordButton extends Button implements
		DialogManager.DialogManagerListener {
	private static final int DISTANCE_Y_CANCEL = 50;
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCEL = 3;

	protected static final String TAG = "AudioRecordButton";
	private int mCurrentState = STATE_NORMAL;
	private volatile boolean isRecording = false;
	private DialogManager mDialogManager;
	private RecMicToMp3 mRecMicToMp3 = null;
	private volatile float mTime = 0.0f;
	private volatile Thread mTimerThread;
	private boolean mReady;
	private AudioFinishRecorderListener mListener;

	private Context mContext;

	/**
	 * 录音完成后的回调
	 * 
	 */
	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mDialogManager = new DialogManager(getContext());
		mDialogManager.setStopListener(this);
		// Each long press creates a recorder with a new file name, so recordings do not share a
		// path.
		final String mFilePath = "/sdcard/Android/data/com.renralin.photo/cache/voice/";
		mRecMicToMp3 = new RecMicToMp3(mFilePath + "/"
				+ UUID.randomUUID().toString() + ".mp3", 8000);
		// Bound to the constructing thread, so recorder messages are handled there; code 0 marks
		// recording as started and launches the timer, codes 1 to 4 close the dialog or toast, the
		// rest only log.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mDialogManager.showRecordingDialog();
					isRecording = true;
					mTimerThread = new Thread(mGetVoiceLevelRunnable);
					mTimerThread.start(); // 统计录音时长
					break;
				case 1:
					Log.d(TAG, "录音结束");
					mDialogManager.dimissDialog();
					break;
				case 2:
					Log.d(TAG, "不支持录音");
					DialogUtil.ShowToast(mContext, "不支持录音");
					break;
				case 3:
					DialogUtil.ShowToast(mContext, "无法创建文件");
					break;
				case 4:
					DialogUtil.ShowToast(mContext, "录音初始化失败");
					break;
				case 5:
					Log.d(TAG, "不能录音");
					break;
				case 6:
					Log.d(TAG, "编码失败");
					break;
				case 7:
					Log.d(TAG, "创建文件失败");
					break;
				case 8:
					Log.d(TAG, "保存文件失败");
					break;
				}
			}
		};
		mRecMicToMp3.setHandle(handler);

		setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Log.d(TAG, "kais");
				// mReady records that a long press happened, which the release handling requires;
				// returning false leaves the long press unconsumed.
				mReady = true;
				mRecMicToMp3 = new RecMicToMp3(mFilePath + "/"
						+ UUID.randomUUID().toString() + ".mp3", 8000);
				mRecMicToMp3.setHandle(handler);
				mRecMicToMp3.start();
				return false;
			}
		});
	}

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	private Runnable mGetVoiceLevelRunnable = new Runnable() {

		@Override
		public void run() {
			while (isRecording) {
				try {
					Thread.sleep(100);
					synchronized (AudioRecordButton.this) {
						// Checked under the lock each tick, so a stale timer from an earlier
						// recording stops without adding to mTime.
						if (!isRecording || mTimerThread != Thread.currentThread()) {
							break;
						}
						mTime += 0.1f;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	};

	public void setAudioFinishRecorderListener(
			AudioFinishRecorderListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "case_down");
			changeState(STATE_RECORDING);
			break;

		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				// 根据x,y来判断用户是否想要取消
				if (wantToCancel(x, y)) {
					Log.d(TAG, "case_move_cancel");
					changeState(STATE_WANT_TO_CANCEL);
				} else {
					Log.d(TAG, "case_move_ing");
					changeState(STATE_RECORDING);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Without a long press no recorder was started, so a plain tap only resets.
			if (!mReady) {
				reset();
				return super.onTouchEvent(event);
			}
			// Under 1.6 s, about 16 timer ticks, or before the start message arrived, the
			// recording is discarded.
			if (!isRecording || mTime < 1.6f) {
				// dialog可能还没显示
				mDialogManager.tooShort();
				mRecMicToMp3.cancel();
				this.mDialogManager.setText("取消");
			} else if (mCurrentState == STATE_RECORDING) {
				if (mDialogManager != null) {
					mDialogManager.setText("成功");
				}
				mDialogManager.dimissDialog();
				mRecMicToMp3.stop();
				if (mListener != null) {
					mListener.onFinished(mTime, mRecMicToMp3
							.getCurrentFilePath());
				}
			} else if (mCurrentState == STATE_WANT_TO_CANCEL) {
				mRecMicToMp3.cancel();
				this.mDialogManager.setText("取消");
				mDialogManager.dimissDialog();
			}
			reset();
			break;

		case MotionEvent.ACTION_CANCEL:
			if (mReady) {
				mRecMicToMp3.cancel();
				mDialogManager.dimissDialog();
			}
			reset();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Shares the timer's lock, so clearing isRecording and zeroing mTime cannot interleave with an
	 * increment.
	 */
	private synchronized void reset() {
		isRecording = false;
		Log.d(TAG, "case_up");
		changeState(STATE_NORMAL);
		mReady = false;
		mTime = 0;
	}

	/**
	 * x outside the width cancels; y gets 50 units of slack above and below, e.g. with height 100,
	 * y = 140 keeps recording but y = -60 cancels.
	 */
	private boolean wantToCancel(int x, int y) {
		if (x < 0 || x > getWidth()) {
			return true;
		}
		if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
			return true;
		}
		return false;
	}

	private void changeState(int state) {
		// Acts only on a real change; the dialog is updated only once recording has started, so
		// touching down before a long press only restyles the button.
		if (mCurrentState != state) {
			mCurrentState = state;
			switch (mCurrentState) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.button_recordnormal);
				setText(R.string.normal);
				Log.d(TAG, "change_up" + getText().toString());
				break;
			case STATE_RECORDING:
				setBackgroundResource(R.drawable.button_recording);
				setText(R.string.recording);
				Log.d(TAG, "change_down" + getText().toString());
				if (isRecording) {
					mDialogManager.recording();
				}
				break;
			case STATE_WANT_TO_CANCEL:
				mDialogManager.wantToCancel();
				break;
			}
		}
	}

	@Override
	public void stopRecord() {
		if(mRecMicToMp3 != null) {
			mRecMicToMp3.stop();
		}
		mDialogManager.setText("成功");
		mDialogManager.dimissDialog();
	}

}
