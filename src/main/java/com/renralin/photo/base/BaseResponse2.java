package com.renralin.photo.base;

/**
 * A server answer whose data is one object, read with Gson through
 * new TypeToken&lt;BaseResponse2&lt;T&gt;&gt;(){}.getType() after the caller has checked resultCode:
 * <pre>
 * {"resultCode": 0, "result": "...", "data": {T}}
 * </pre>
 * resultCode and result are read by the callers from the JSONObject itself; Gson fills data only.
 */
public class BaseResponse2<T> {
	private T data;

	public T getData() {
		return data;
	}
}
