/*
 * Exposes RequestParams' encoded parameter string, which AsyncUtil signs and logs.
 */
package com.renralin.photo.network;

import com.loopj.android.http.RequestParams;

public class MyRequestParams extends RequestParams {

	public String getMyParamString() {
		return super.getParamString();
	}
}
