/* Stand-in for the umeng social share SDK (not served by any registry): nothing is shared; a share
 * answers not done through its listener. */
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, by URL. */
public class UMImage implements UMediaObject {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "UMImage[" + url + "]";
	}
}
