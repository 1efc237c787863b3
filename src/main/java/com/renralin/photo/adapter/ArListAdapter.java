/*
 * Binds the user's AR video entries to list rows and sends every row action back to the owning
 * MyVideoActivity: sharing, deleting, paying, renaming and playing. Each row is in one of two
 * states decided by its order. An unpaid row shows a pay button and the days remaining, while a
 * paid or order-less row shows sharing and its creation type. Tapping the thumbnail area repeats
 * the same test and either prompts for payment or opens the video URL in an outside player.
 * Dialogs are created on each tap and kept in fields so their own callbacks can dismiss them.
 */
package com.renralin.photo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Ar;
import com.renralin.photo.my.MyVideoActivity;
import com.renralin.photo.widget.EditDialog;
import com.renralin.photo.widget.NoTitleDialog;

import java.util.List;

public class ArListAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so changes the activity makes to this list show after
	 * notifyDataSetChanged.
	 */
	List<Ar> mList;
	MyVideoActivity mContext;
	/**
	 * Each field holds the most recent dialog of its kind, and each tap replaces it with a new
	 * one.
	 */
	private EditDialog dialog;
	private NoTitleDialog noTitleDialog;

	public ArListAdapter(MyVideoActivity context, List<Ar> ar) {
		this.mContext = context;
		this.mList = ar;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ar, null);
			holder = new ViewHolder();
			// 删除按钮
			holder.arDeleteIv = (ImageView) convertView
					.findViewById(R.id.arDeleteIv);
			// 分享按钮
			holder.arFenXiangIv = (ImageView) convertView
					.findViewById(R.id.arFenXiangIv);
			holder.iImg = (ImageView) convertView.findViewById(R.id.iImg);
			// 创建时间
			holder.createTimeTv = (TextView) convertView
					.findViewById(R.id.createTimeTv);
			holder.createType = (TextView) convertView
					.findViewById(R.id.createType);
			// 视频名称
			holder.arNameTv = (TextView) convertView.findViewById(R.id.arNameTv);
			// 视频价格
			holder.arPriceTv = (TextView) convertView
					.findViewById(R.id.arPriceTv);
			// 剩余天数
			holder.restReserveDaysTv = (TextView) convertView
					.findViewById(R.id.restReserveDaysTv);
			// 去支付按钮
			holder.payBt = (Button) convertView.findViewById(R.id.payBt);
			// 播放按钮
			holder.iImgType = (ImageView) convertView
					.findViewById(R.id.iImgType);
			// 播放时间
			holder.playTimeTv = (TextView) convertView
					.findViewById(R.id.playTimeTv);
			holder.imgR = (RelativeLayout) convertView.findViewById(R.id.imgR);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the listeners below can capture it. Every bind installs fresh
		// listeners, so a recycled row always acts on its current entry.
		final Ar ar = mList.get(position);
		// 以支付的ar
		if (StringUtil.isEmpty(ar.getOrder_id())
				|| (ar.getOrder() != null && ar.getOrder().getIspaid()
						.equals("Y"))) {
			// Reached when the entry has no order id or its order's ispaid is "Y". An entry with
			// an order id but a null order falls to the else branch and is treated as unpaid.
			holder.payBt.setVisibility(View.GONE);
			holder.restReserveDaysTv.setVisibility(View.GONE);
			holder.createType.setVisibility(View.VISIBLE);
			holder.arFenXiangIv.setVisibility(View.VISIBLE);
			holder.iImgType.setImageResource(R.drawable.ar_play); // 播放
		} else {
			// Each visibility set in one branch is also set in the other, because a recycled row
			// may still carry the previous entry's state.
			holder.payBt.setVisibility(View.VISIBLE);
			holder.restReserveDaysTv.setVisibility(View.VISIBLE);
			holder.createType.setVisibility(View.GONE);
			holder.arFenXiangIv.setVisibility(View.GONE);
			holder.iImgType.setImageResource(R.drawable.ar_error_play); // 试播
			// Html.fromHtml colours only the day count and its unit; for example, 3 remaining days
			// renders a coloured "3天" followed by the plain trailing text.
			String message = "<font color='#18a1d7'>" + ar.getRestReserveDays()
					+ "天</font>后失效";
			holder.restReserveDaysTv.setText(Html.fromHtml(message));
		}
		// The price is cleared when there is no order, so a recycled row does not keep an older
		// price.
		if (ar.getOrder() != null) {
			holder.arPriceTv.setText("￥" + ar.getOrder().getPrice());
		} else {
			holder.arPriceTv.setText("");
		}
		holder.createTimeTv.setText(ar.getCreated_at());
		holder.playTimeTv.setText(Utils.secToTime(ar.getPlaytime()));
		PhotoApplication.mImageLoader.displayImage(ar.getTarget(), holder.iImg);
		holder.arNameTv.setBackgroundResource(R.drawable.ar_imageview_stroke);
		// An empty name clears the text so the hint shows, instead of a name left over from a
		// recycled row.
		if (StringUtil.isEmpty(ar.getName())) {
			holder.arNameTv.setText("");
			holder.arNameTv.setHint("点击添加命名(限20字)");
		} else {
			holder.arNameTv.setText(ar.getName());
		}
		holder.arFenXiangIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.shareAr(ar);
			}
		});
		holder.arDeleteIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion waits for confirmation, and only the entry's id is passed to deleteAr.
				noTitleDialog = new NoTitleDialog(mContext, "是否确认删除",
						"确定", "取消");
				noTitleDialog
						.setClicklistener(new NoTitleDialog.ClickListenerInterface() {

							@Override
							public void doConfirm() {
								mContext.deleteAr(ar.getId());
								noTitleDialog.dismiss();
							}

							@Override
							public void doCancel() {
								noTitleDialog.dismiss();
							}
						});
				noTitleDialog.show();
			}
		});
		holder.payBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.payAr(ar);
			}
		});
		holder.imgR.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the negation of the row's display test: an order id with a null order,
				// or with an order not marked "Y", prompts for payment, and anything else plays.
				if (!StringUtil.isEmpty(ar.getOrder_id())
						&& (ar.getOrder() == null || !ar.getOrder().getIspaid()
								.equals("Y"))) {
					noTitleDialog = new NoTitleDialog(mContext, "视频超过一分钟，尚未支付,无法关联创建3D视频，赶紧去支付",
							"去支付", "取消");
					noTitleDialog
							.setClicklistener(new NoTitleDialog.ClickListenerInterface() {

								@Override
								public void doConfirm() {
									mContext.payAr(ar);
									noTitleDialog.dismiss();
								}

								@Override
								public void doCancel() {
									noTitleDialog.dismiss();
								}
							});
					noTitleDialog.show();
				} else {
					// ACTION_VIEW with the video/mp4 type lets the system pick a player for the
					// URL returned by getUrl.
					Uri uri = Uri.parse(ar.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/mp4");
					mContext.startActivity(intent);
				}

			}
		});
		holder.arNameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rename dialog starts empty. It is dismissed first, and then the activity
				// receives the entered text together with the entry id.
				dialog = new EditDialog(mContext, "", "确定", "取消");
				dialog.setClicklistener(new EditDialog.ClickListenerInterface() {

					@Override
					public void doConfirm(String s) {
						dialog.dismiss();
						mContext.upDateName(s, ar.getId());
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView iImg;
		TextView createTimeTv; // 创建时间
		TextView createType; // 创建类型
		TextView arNameTv; // 视频名称
		TextView arPriceTv; // 视频价格
		TextView restReserveDaysTv; // 剩余天数
		Button payBt; // 去支付按钮
		ImageView iImgType; // 播放按钮
		TextView playTimeTv; // 播放时间
		RelativeLayout imgR;
		ImageView arFenXiangIv;
		ImageView arDeleteIv;
	}

}
