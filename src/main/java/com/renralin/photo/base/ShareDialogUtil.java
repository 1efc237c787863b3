/*
 * Asks the user in a dialog whether to share a post. On confirm, it fills the social share
 * controller held by PhotoApplication and opens its share panel. The same title, text, link and
 * image are set for WeChat, WeChat Moments, QQ and QZone, and a generic image and text cover the
 * other platforms. The Context passed in must be an Activity, because shareOrder casts it to open
 * the panel.
 */
package com.renralin.photo.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareDialogUtil {
	/**
	 * Each call keeps its own dialog in a local variable that the button listeners dismiss; no
	 * static field holds it, so it does not outlive its screen.
	 */
	public static void shareOrderDialog(final Context mContext,
			final String id, final String imagepath) {
		final KindlyReminderDialog dialog = new KindlyReminderDialog(mContext, "照片那么美，不晒出来让好友点赞么？",
				"分享", "取消");
		dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
			public void doConfirm() {
				ShareDialogUtil.shareOrder(mContext, id, imagepath);
				dialog.dismiss();
			}

			public void doCancel() {
				dialog.dismiss();
			}
		});

		// The back key cannot close the dialog; only its two buttons do. Confirm starts the share
		// before dismissing.
		dialog.setCancelable(false);
		dialog.show();
	}

	
	protected static void shareOrder(Context mContext, String id,
			String imagepath) {
		String shareTitle = mContext.getString(R.string.share_title_order);
		// Each platform opens the host followed by site/post?id= and the post id. For id 42 the
		// link ends in site/post?id=42.
		final String targetUrl = Constants.getHost() + "site/post?id=" + id;
		final String shareimg = imagepath;
		String title = "美好记忆大家齐分享";

		// umeng分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(shareTitle);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage(new UMImage(mContext, Utils.genUrl(shareimg, false)));
		PhotoApplication.mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareTitle);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(mContext, Utils.genUrl(shareimg, false)));
		circleMedia.setTargetUrl(targetUrl);
		PhotoApplication.mController.setShareMedia(circleMedia);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareTitle);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(mContext, Utils.genUrl(shareimg, false)));
		qqShareContent.setTargetUrl(targetUrl);
		PhotoApplication.mController.setShareMedia(qqShareContent);

		// 定制QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareTitle);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(mContext, Utils.genUrl(shareimg, false)));
		PhotoApplication.mController.setShareMedia(qzone);

		// Content for platforms with no dedicated object above: the image, plus text made of the
		// title and the link joined by a comma.
		PhotoApplication.mController.setShareMedia(new UMImage(mContext, Utils.genUrl(shareimg, false)));
		PhotoApplication.mController.setShareContent(shareTitle + ", "
				+ targetUrl);

		// The cast needs mContext to be an Activity; any other Context throws ClassCastException
		// here. The listener only logs and gives the caller no result.
		PhotoApplication.mController.openShare((Activity) mContext, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Log.d("xx", "onStart");

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				Log.d("xx", "eCode");

			}
		});

	}

}
