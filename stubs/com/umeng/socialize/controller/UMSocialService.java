/* Stand-in for the umeng social share SDK (not served by any registry): nothing is shared; a share
 * answers not done through its listener. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** The code a share that did not happen completes with (200 would mean shared). */
	private static final int NOT_SHARED = 40000;

	private final SocializeEntity entity;
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();
	private String shareContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	/** Adds a platform's content or the image of the next share. */
	public void setShareMedia(UMediaObject object) {
		media.add(object);
	}

	/** The text of the next share. */
	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * No share board and no platform here: the share is not made, and the listener hears so on
	 * the main looper with no platform and a not-shared code. The content set for it is dropped.
	 */
	public void openShare(Activity activity, final SnsPostListener listener) {
		media.clear();
		shareContent = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(null, NOT_SHARED, entity);
				}
			}
		});
	}
}
