package com.renralin.photo.my;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time (a file path or an address). pos is the list row of the
 * message being played, -1 before the first one.
 */
public class MeidaPlayerManager {
	private static MediaPlayer mPlayer;
	private static boolean isPause;
	private static int pos = -1;

	/**
	 * Stops what is playing and plays path; onCompletion is called when it ends.
	 */
	public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletion, int position) {
		pos = position;
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mPlayer.reset();
					return false;
				}
			});
		} else {
			mPlayer.reset();
		}
		isPause = false;
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(onCompletion);
			mPlayer.setDataSource(path);
			// prepared off the main thread (the path may be an address), started when ready
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放
	 */
	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	/**
	 * 继续播放 what pause stopped.
	 */
	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	/**
	 * 释放播放器
	 */
	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}

	public static int getPos() {
		return pos;
	}
}
