/*
 * Shows the user's list of Ar entries fetched from "ar/list", and exposes public methods to
 * rename, delete, share or pay for an entry. onResume fetches the list again each time the screen
 * comes back, replacing ars and installing a new ArListAdapter over it. upDateName and deleteAr
 * then edit ars in place through getPos and notify that adapter, so they rely on a list having
 * been loaded first. shareAr fills the shared PhotoApplication.mController with one content object
 * per platform before opening its share panel, and payAr hands Cashier an Order copied from the
 * entry's ArOrder.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.ArListAdapter;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.ToastUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Ar;
import com.renralin.photo.data.ArOrder;
import com.renralin.photo.data.Order;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.LoadingDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoActivity extends Activity implements View.OnClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Ar> mDataSource = new ArrayList<Ar>();
	private ArListAdapter arListAdapter;
	private ListView lList;
	private LoadingDialog loadingDialog;
	/**
	 * Display options that show blank_small while an image loads, when its URI is empty and when
	 * loading fails; images are cached in memory and decoded as RGB_565, which uses two bytes per
	 * pixel instead of four.
	 */
	DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.blank_small)
			.showImageForEmptyUri(R.drawable.blank_small)
			.showImageOnFail(R.drawable.blank_small).cacheInMemory(true)
			.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Backing list handed to arListAdapter; getArList replaces it whole, while upDateName and
	 * deleteAr change it in place and getPos searches it.
	 */
	private List<Ar> ars = new ArrayList<Ar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video);
		initHeader();
		initView();
	}

	private void initHeader() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的3D照片");
	}

	/**
	 * Fetching here rather than in onCreate also reloads the list when the user comes back from
	 * AddVideoRelationActivity, which the bAdd button opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getArList();
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this);
		Button bAdd = (Button) findViewById(R.id.bAdd);
		bAdd.setOnClickListener(this);
		lList = (ListView) findViewById(R.id.lList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bAdd:
			Intent intent = new Intent();
			intent.setClass(this, AddVideoRelationActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends the session key to "ar/list"; a resultCode of 0 means the whole response is parsed
	 * with Gson, and any other code shows the server's result text as a toast.
	 */
	private void getArList() {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("ar/list", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Utils.println("ar/list" + response.toString());
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode == 0) {
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse<Ar>>() {
								}.getType();
								BaseResponse res = gson.fromJson(
										response.toString(), type);
								// ars is replaced rather than cleared, so a new adapter has to be
								// built over the new list; the old adapter would still point at
								// the previous one.
								ars = res.getData();
								arListAdapter = new ArListAdapter(
										MyVideoActivity.this, ars);
								lList.setAdapter(arListAdapter);
							} else {
								ToastUtils
										.showShort(MyVideoActivity.this, result);
							}
						} catch (JSONException e) {
							// A response missing resultCode or result only prints the stack trace,
							// and the list stays as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure is only passed to the library's default handling, so the user
						// gets no message.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Shows the loading dialog, sends id and new name to "ar/update-name", and on success takes
	 * the id and name from the returned Ar rather than the arguments, so the row shows what the
	 * server stored.
	 */
	public void upDateName(final String name, final int id) {
		loadingDialog.setText("修改中");
		loadingDialog.show();
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", id);
		params.put("name", name);
		AsyncUtil.getInstance().get("ar/update-name", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Utils.println("ar/update-name" + response.toString());
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode == 0) {
								Gson gson = new GsonBuilder().create();
								Type type = new TypeToken<BaseResponse2<Ar>>() {
								}.getType();
								@SuppressWarnings("unchecked")
								BaseResponse2<Ar> res = gson.fromJson(
										response.toString(), type);
								Ar ar = res.getData();
								int pos = getPos(ar.getId());
								// getPos returns -1 when the returned id is not in ars; in that
								// case nothing is changed or redrawn.
								if (pos >= 0) {
									ars.get(pos).setName(ar.getName());
									arListAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtils
										.showShort(MyVideoActivity.this, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so the dialog also closes when parsing throws
						// a JSONException.
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// The failure path must dismiss the dialog too, or it would stay on
						// screen.
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Deletes by the caller's id, which is final so the callback can use it, because the response
	 * is not parsed for data. With ids [5, 9, 12] in ars, deleting 9 gives getPos 1, and removing
	 * that index leaves [5, 12].
	 */
	public void deleteAr(final int id) {
		loadingDialog.setText("删除中");
		loadingDialog.show();
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", id);
		AsyncUtil.getInstance().get("ar/delete", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Utils.println("ar/delete" + response.toString());
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode == 0) {
								int pos = getPos(id);
								if (pos >= 0) {
									ars.remove(pos);
									arListAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtils
										.showShort(MyVideoActivity.this, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						loadingDialog.dismiss();
					}
				});
	}

	// Index of the Ar with the given id in ars, or -1 if absent
	private int getPos(int id) {
		int pos = -1;
		for (int i = 0; i < ars.size(); i++) {
			if (ars.get(i).getId() == id) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Does nothing unless Utils.hasLogin(this) returns true. For id 42 the link is
	 * Constants.getHost() + "site/share-ar?id=42". The WeChat, Moments, QQ and QZone content each
	 * get the same title, text, link and image from Utils.genUrl(ar.getTarget(), false).
	 */
	public void shareAr(Ar ar) {
		if (Utils.hasLogin(this)) {
			String shareTitle = "扫一扫，照片变3D，体验黑科技";
			String title = "照片也能搞事情？";
			String targetUrl = Constants.getHost() + "site/share-ar?id="
					+ ar.getId();
			// 微信
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(title);
			weixinContent.setShareContent(shareTitle);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareImage(new UMImage(this, Utils.genUrl(ar
					.getTarget(), false)));
			PhotoApplication.mController.setShareMedia(weixinContent);

			// 朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareTitle);
			circleMedia.setTitle(title);
			circleMedia.setShareImage(new UMImage(this, Utils.genUrl(ar
					.getTarget(), false)));
			circleMedia.setTargetUrl(targetUrl);
			PhotoApplication.mController.setShareMedia(circleMedia);

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(shareTitle);
			qqShareContent.setTitle(title);
			qqShareContent.setShareImage(new UMImage(this, Utils.genUrl(ar
					.getTarget(), false)));
			qqShareContent.setTargetUrl(targetUrl);
			PhotoApplication.mController.setShareMedia(qqShareContent);

			// QZone
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(shareTitle);
			qzone.setTargetUrl(targetUrl);
			qzone.setTitle(title);
			qzone.setShareImage(new UMImage(this, Utils.genUrl(ar.getTarget(),
					false)));
			PhotoApplication.mController.setShareMedia(qzone);

			// Also sets a general image and text on the controller, with the text made of the
			// share title and the link joined by ", ".
			PhotoApplication.mController.setShareMedia(new UMImage(this, Utils
					.genUrl(ar.getTarget(), false)));
			PhotoApplication.mController.setShareContent(shareTitle + ", "
					+ targetUrl);

			// Both listener callbacks are empty, so the outcome of a share is not acted on.
			PhotoApplication.mController.openShare(this, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				}
			});
		}

	}

	/**
	 * Copies id, code, type and payment from the entry's ArOrder into a new Order, and starts
	 * Cashier with it as the "order" extra.
	 */
	public void payAr(Ar ar) {
		ArOrder arOrder = ar.getOrder();
		Intent intent = new Intent(this, Cashier.class);
		Order order = new Order();
		order.setId(arOrder.getId());
		order.setCode(arOrder.getCode());
		order.setType(arOrder.getType());
		order.setPayment(arOrder.getPayment());

		intent.putExtra("order", order);
		startActivity(intent);
	}

}
