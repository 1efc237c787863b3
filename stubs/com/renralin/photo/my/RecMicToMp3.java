/* Stand-in for the mp3 voice recorder (an outside library no registry serves): there is no
 * microphone here, so nothing is recorded; start() reports "recording not supported" (message 2)
 * to the handler the caller set. */
package com.renralin.photo.my;

import android.os.Handler;

public class RecMicToMp3 {

	/** Message what: recording is not supported here. */
	private static final int MSG_REC_NOT_SUPPORTED = 2;

	private final String filePath;
	private Handler handler;

	public RecMicToMp3(String filePath, int sampleRate) {
		this.filePath = filePath;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/** No microphone: the handler hears that recording is not supported. */
	public void start() {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_REC_NOT_SUPPORTED);
		}
	}

	/** Nothing is recording, so there is nothing to stop. */
	public void stop() {
	}

	/** Nothing is recording, so there is nothing to drop. */
	public void cancel() {
	}

	/** The file a recording would be written to; none is written. */
	public String getCurrentFilePath() {
		return filePath;
	}
}
