/*
 * Drives the popup shown while a voice message is recorded. Each showRecordingDialog inflates a
 * new dialog with a rotating icon and starts a 60-second countdown that updates the time label
 * every 100 ms and, on reaching zero, calls the DialogManagerListener's stopRecord. A listener
 * must therefore be set through setStopListener before a recording can run to the end. The hint
 * text changes as the finger moves, and tooShort swaps the time panel for the toast panel and
 * closes the dialog a second later. The countdown stops whenever the current dialog is dismissed.
 */
package com.renralin.photo.my;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class DialogManager {

	private Context mContext;// 环境 
	
	private Dialog mDialog;// 对话框
	private TextView time;// 显示时间的文本
	private TextView toast;// 显示toast的文本
	private LinearLayout timeLay;// 显示时间的LinearLayout 
	private LinearLayout toastLay;// 显示toast的LinearLayout 
	private ImageView mAnimationView;// 录音中话筒标示
	private TextView cancelTv;// 取消录音提示
	private MyCount mc;// 计数器

	public DialogManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示录音对话框
	 */
	public void showRecordingDialog() {
		// Closes any earlier dialog first so two countdowns never run at once.
		dimissDialog();
		mDialog = new Dialog(mContext, R.style.Theme_audioDialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_manager, null);
		mDialog.setContentView(view);
		
		mAnimationView = (ImageView) view.findViewById(R.id.dialog_bg);
		
		Animation mAnimation = AnimationUtils.loadAnimation(mDialog.getContext(),
		                R.anim.rotaterepeat);
		mAnimationView.startAnimation(mAnimation); 

		time = (TextView)view.findViewById(R.id.dialog_time); 
		// 60,000 ms in total, ticking every 100 ms.
		mc = new MyCount(60000, 100);
		mc.start();
		
		cancelTv = (TextView) view.findViewById(R.id.dialog_cancle);
		
		timeLay = (LinearLayout) view.findViewById(R.id.dialog_time_layout);
		timeLay.setVisibility(View.VISIBLE);
		toastLay =  (LinearLayout) view.findViewById(R.id.dialog_toast_lay);
		toastLay.setVisibility(View.GONE);
		
		toast = (TextView)view.findViewById(R.id.dialog_toast); 
		
		mDialog.show();
		// Catches dismissals made outside dimissDialog so the countdown still stops.
		mDialog.setOnDismissListener(listener);
	}
	
	/**
	 * 录音时改变提示
	 */
	public void recording() {
		Log.d("ChatActivity", "recording");
		if (mDialog != null && mDialog.isShowing()) {
			cancelTv.setText("手指上滑 取消");
		}

	}

	/**
	 * 松开取消时改变提示
	 */
	public void wantToCancel() {
		Log.d("ChatActivity", "wantToCancel");
		if (mDialog != null && mDialog.isShowing()) {
			cancelTv.setText("松开 取消");
		}
	}

	/**
	 * toast  显示1秒后自动消失
	 */
	public void tooShort() {
		Log.d("ChatActivity", "tooshort");
		if (mDialog != null && mDialog.isShowing()) {
			timeLay.setVisibility(View.GONE);
			toastLay.setVisibility(View.VISIBLE);
			delayDissmiss();
		}
	}
	
	public void setText(String string) {
		if (mDialog != null && mDialog.isShowing()) {
			if (toast != null) {
				toast.setText(string);
			}
		}
	}
	private void delayDissmiss() {
		Log.d("ChatActivity", "delayDissmiss");
		// If a newer dialog was shown within the second, mDialog no longer matches and the newer
		// one is left open.
		final Dialog dialog = mDialog;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialog == dialog) {
					dimissDialog();
				}
			}
		}, 1000);
	}

	/**
	 * 显示时间文字的时候--计时器（60s）
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {		//计时结束时
			mc.cancel();
			// stopRecord is called before the label changes to show completion.
			mListener.stopRecord();
			time.setText("完成");	
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程 剩余时间
			// Example: 9,840 ms left gives 9.84, formatted as "9.8 " and parsed back to 9.8;
			// Locale.US keeps a dot as the separator and parseDouble ignores the trailing space.
			double times = millisUntilFinished/ 1000.0f;
			NumberFormat nf = new DecimalFormat( "0.0 ", new DecimalFormatSymbols(Locale.US)); 
			double dou = Double.parseDouble(nf.format(times));
			// Under 10 seconds the label turns red; each new dialog inflates a fresh label.
			if(dou < 10){
				time.setTextColor(mContext.getResources().getColor(R.color.red));
			}
			time.setText(dou + "");
		}
	}

	/**
	 * Dialog 消失
	 */
	public void dimissDialog() {
		Log.d("ChatActivity", "dimissDialog");
		if (mDialog != null && mDialog.isShowing()) {
			// The panels are switched before dismissing; mDialog is then nulled so later calls do
			// nothing.
			timeLay.setVisibility(View.GONE);
			toastLay.setVisibility(View.VISIBLE);
			mDialog.dismiss();
			mc.cancel();
			mDialog = null;
		}
	}

	public interface DialogManagerListener{
		void stopRecord();
	}
	
	private DialogManagerListener mListener;
	
	public void setStopListener(DialogManagerListener listener) {
		mListener = listener;
	}
	
	private DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Cancels only when the dismissed dialog is still the current one, so an old dialog
			// cannot stop a newer countdown.
			if(mc != null && dialog == mDialog){
				mc.cancel();
			}
		}
	};
}
