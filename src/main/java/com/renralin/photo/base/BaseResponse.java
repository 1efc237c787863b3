package com.renralin.photo.base;

import java.util.List;

/**
 * A server answer whose data is a list, read with Gson through
 * new TypeToken&lt;BaseResponse&lt;T&gt;&gt;(){}.getType() after the caller has checked resultCode:
 * <pre>
 * {"resultCode": 0, "result": "...", "data": [ {T}, {T}, ... ]}
 * </pre>
 * resultCode and result are read by the callers from the JSONObject itself; Gson fills data only.
 */
public class BaseResponse<T> {
	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
