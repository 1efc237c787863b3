/* Stand-in for the MNVideoPlayer view (not served by any registry): a plain FrameLayout; no video
 * is played, so the player listeners are never called. */
package com.maning.mnvideoplayerlibrary.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MNViderPlayer extends FrameLayout {

	public MNViderPlayer(Context context) {
		super(context);
	}

	public MNViderPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MNViderPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setIsNeedBatteryListen(boolean need) {
	}

	public void setIsNeedNetChangeListen(boolean need) {
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
	}

	public void setOnNetChangeListener(OnNetChangeListener listener) {
	}

	/** Shows the view; the video is not played. */
	public void playVideo(String url, String title) {
		setVisibility(View.VISIBLE);
	}

	public void pauseVideo() {
	}

	/** Never full screen. */
	public boolean isFullScreen() {
		return false;
	}

	public void setOrientationPortrait() {
	}

	public void destroyVideo() {
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mediaPlayer);
	}

	public interface OnNetChangeListener {
		void onWifi(MediaPlayer mediaPlayer);

		void onMobile(MediaPlayer mediaPlayer);

		void onNoAvailable(MediaPlayer mediaPlayer);
	}
}
