package com.renralin.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushReceiver;
import com.renralin.photo.base.Photo;

/**
 * Receives the push service's broadcasts. It keeps the client id that login sends to the server,
 * and turns a pushed message into the app's broadcasts: the main screen then checks for new
 * notifications and an open chat reloads its messages.
 */
public class PushPhotoReceiver extends PushReceiver {
	private static final String TAG = "PushPhotoReceiver";
	/** Values of the push broadcast's "action" extra: a pushed message, the client id. */
	private static final int GET_MSG_DATA = 10001;
	private static final int GET_CLIENTID = 10002;
	/** The push client id; null until the push service has told it. */
	public static String cid;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		switch (bundle.getInt("action")) {
		case GET_CLIENTID:
			cid = bundle.getString("clientid");
			Log.d(TAG, "clientid:" + cid);
			break;
		case GET_MSG_DATA:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				Log.d(TAG, "payload:" + new String(payload));
			}
			context.sendBroadcast(new Intent(Photo.NOTIFY_PUSH_MESSAGE));
			context.sendBroadcast(new Intent(Photo.NOTIFY_CHAT_MESSAGE));
			break;
		}
	}
}
