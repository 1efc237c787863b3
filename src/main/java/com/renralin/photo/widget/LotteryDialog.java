/*
 * Builds an alert dialog that, as it is created, sends one GET request carrying the session key
 * and the id, each only when non-empty, and then replaces its placeholder message with the
 * outcome. A response with resultCode 0 is parsed with Gson into a typed wrapper, whose prize flag
 * picks the message and whose remaining count goes to the optional listener. Any other resultCode
 * shows the server's own result text, and a failed request shows a fixed network notice.
 */
package com.renralin.photo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.data.LotteryInfo;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws once in the lottery activity id when it is first shown ("activity/lottery") and shows the
 * prize or a thank-you. The listener gets the draws left after this one.
 */
public class LotteryDialog extends AlertDialog {

	private String id;
	private CListenerInterface cListenerInterface;

	public interface CListenerInterface {
		void changeRest(int rest);
	}

	public LotteryDialog(Context context, String id) {
		super(context);
		this.id = id;
		setTitle("抽奖");
		// A message set now, so the message view exists for the result.
		setMessage("抽奖中…");
		// A null click listener still gives a visible confirm button, and AlertDialog dismisses
		// itself after any of its buttons is clicked.
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}

	public void setClicklistener(CListenerInterface cListenerInterface) {
		this.cListenerInterface = cListenerInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() != 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		if (StringUtil.isNotEmpty(id))
			params.put("id", id);
		AsyncUtil.getInstance().get("activity/lottery", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						// The anonymous TypeToken subclass keeps the generic argument, so Gson
						// fills getData() with a LotteryInfo rather than a plain map.
						Type type = new TypeToken<BaseResponse2<LotteryInfo>>() {}.getType();
						BaseResponse2<LotteryInfo> res = new GsonBuilder().create().fromJson(response.toString(), type);
						LotteryInfo info = res.getData();
						// iswin "1" is a prize, "0" none.
						if ("1".equals(info.iswin)) {
							setMessage("恭喜您抽中：" + info.award_name);
						} else {
							setMessage("谢谢参与");
						}
						// The listener is read only when the answer arrives, so setClicklistener
						// may be called before or just after show().
						if (cListenerInterface != null)
							cListenerInterface.changeRest(info.rest);
					} else {
						setMessage(response.getString("result"));
					}
				} catch (JSONException e) {
					// A missing resultCode, or a non-zero one without a result field, only logs
					// the exception, and the dialog keeps its placeholder message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				setMessage("网络异常，请稍后再试");
			}
		});
	}
}
