/*
 * Renders the posts of one topic as list rows, each showing the owner's avatar, name and level,
 * the post text, up to two remarks, the publish date with location, a one-row strip of thumbnails,
 * and the tag's background image behind the row. Posts enter only through update(), which replaces
 * the contents of mPosts and redraws the list. The click handlers read the row index from the
 * ViewHolder or Integer stored in the clicked view's tag, so a recycled row acts on whatever post
 * it currently shows. A follow request, when its result code is 0, marks every post by that owner
 * as followed, then broadcasts the owner id and redraws.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Tag;
import com.renralin.photo.my.ChatActivity;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.my.SpaceImageDetailActivity1;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.PhotoTopicActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.ui.VideoDetailActivity;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTopicAdapter extends BaseAdapter {

	/**
	 * Activity used to start screens, show toasts, send the follow broadcast and suppress the
	 * image-viewer transition.
	 */
	private PhotoTopicActivity mContext;
	private LayoutInflater mInflater;
	private Tag mTag;

	/**
	 * Backing list for getCount and every bind; getItem returns null, so callers must index this
	 * list directly.
	 */
	public List<Post> mPosts;

	public PhotoTopicAdapter(PhotoTopicActivity context, Tag tag) {
		super();
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mPosts = new ArrayList<Post>();
		this.mTag = tag;
	}

	@Override
	public int getCount() {
		return mPosts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are looked up once per inflated row and cached in the row's tag; recycled rows
		// reuse that holder.
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_topic_item, null);
			mHolder = new ViewHolder();
			mHolder.imageAvator = (CircleImageView) convertView
					.findViewById(R.id.id_owner_avatar);
			mHolder.imageAvator1 = (CircleImageView) convertView
					.findViewById(R.id.id_owner_avatar1);
			mHolder.imageAvator2 = (CircleImageView) convertView
					.findViewById(R.id.id_owner_avatar2);
			mHolder.lay = (LinearLayout) convertView
					.findViewById(R.id.photo_topic_item);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.id_owner_name);
			mHolder.name1 = (TextView) convertView
					.findViewById(R.id.id_owner_name1);
			mHolder.name2 = (TextView) convertView
					.findViewById(R.id.id_owner_name2);
			mHolder.allPostImages = (GridView) convertView
					.findViewById(R.id.id_post_all_images);
			mHolder.remark1 = (RelativeLayout) convertView
					.findViewById(R.id.topic_item_remark1);
			mHolder.remark2 = (RelativeLayout) convertView
					.findViewById(R.id.topic_item_remark2);
			mHolder.level = (TextView) convertView
					.findViewById(R.id.id_owner_level);
			mHolder.level1 = (TextView) convertView
					.findViewById(R.id.id_owner_level1);
			mHolder.level2 = (TextView) convertView
					.findViewById(R.id.id_owner_level2);
			mHolder.post_pubdate = (TextView) convertView
					.findViewById(R.id.id_owner_pubdate);
			mHolder.btnPrivateLetter = (Button) convertView
					.findViewById(R.id.id_private_letter);
			mHolder.btnAddFocus = (Button) convertView
					.findViewById(R.id.id_focus);
			mHolder.content = (TextView) convertView
					.findViewById(R.id.id_post_content);
			mHolder.id_remark = (TextView) convertView
					.findViewById(R.id.id_remark);
			mHolder.id_remark2 = (TextView) convertView
					.findViewById(R.id.id_remark2);
			mHolder.creatTime1 = (TextView) convertView
					.findViewById(R.id.id_remark_createtime);
			mHolder.creatTime2 = (TextView) convertView
					.findViewById(R.id.id_remark_createtime2);
			mHolder.count = (TextView) convertView
					.findViewById(R.id.mremark_count);
			mHolder.bg = (ImageView) convertView
					.findViewById(R.id.photo_topic_bg);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on every bind, because the listeners read pos from the holder at click time,
		// and a recycled row must point at its new post.
		mHolder.pos = position;

		mHolder.content.setText(mPosts.get(position).mText);
		// The text view is hidden when the post has no text, whether it is null or empty.
		if (mPosts.get(position).mText == null
				|| mPosts.get(position).mText.length() == 0) {
			mHolder.content.setVisibility(View.GONE);

		} else {
			mHolder.content.setVisibility(View.VISIBLE);
		}
		// 判断是否为当前用户显示按钮
		if (PhotoApplication.myId == mPosts.get(position).mOwner.mId) {
			mHolder.btnPrivateLetter.setVisibility(View.GONE);
			mHolder.btnAddFocus.setVisibility(View.GONE);
		} else {
			mHolder.btnPrivateLetter.setVisibility(View.VISIBLE);
			mHolder.btnAddFocus.setVisibility(View.VISIBLE);
			// The follow button's look reflects mIsFocus, which the follow callback sets for all
			// of that owner's posts.
			if (mPosts.get(position).mIsFocus) {
				mHolder.btnAddFocus
						.setBackgroundResource(R.drawable.follow_transparent1);
			} else {
				mHolder.btnAddFocus
						.setBackgroundResource(R.drawable.nofollow_transparent1);
			}
			// The holder is kept in the tag so the click handler sees the position this row shows
			// at click time.
			mHolder.btnPrivateLetter.setTag(mHolder);
			mHolder.btnPrivateLetter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ViewHolder mHolder = (ViewHolder) v.getTag();
					// 判断是否已登录
					if (Utils.hasLogin(mContext)) {
						// Chat opens only for an owner who is already followed; otherwise a toast
						// shows the private_msg string.
						if (mPosts.get(mHolder.pos).mIsFocus) {
							Intent intent = new Intent(mContext,
									ChatActivity.class);
							intent.putExtra("id",
									mPosts.get(mHolder.pos).mOwner.mId);
							intent.putExtra("name",
									mPosts.get(mHolder.pos).mOwner.mName);
							mContext.startActivity(intent);
						} else {
							String info = mContext
									.getString(R.string.private_msg);
							Toast.makeText(mContext, info, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			});
			mHolder.btnAddFocus.setTag(mHolder);
			mHolder.btnAddFocus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final ViewHolder mHolder = (ViewHolder) v.getTag();
					// The post is captured now so the response can be matched to the same owner
					// even if the row is rebound before the reply arrives.
					final Post post = mPosts.get(mHolder.pos);
					// 未关注且已登录时才发起关注
					if (!mPosts.get(mHolder.pos).mIsFocus
							&& Utils.hasLogin(mContext)) {
						// The request sends the owner id and the session key to customer/focus,
						// and only when the owner is not yet followed and the user is logged in.
						MyRequestParams params = new MyRequestParams();
						params.put("id", mPosts.get(mHolder.pos).mOwner.mId);
						params.put("sessionKey", PhotoApplication.sessionKey);
						AsyncUtil.getInstance().get("customer/focus", params,
								new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										try {
											int resultCode = response
													.getInt("resultCode");
											// A resultCode of 0 means the follow succeeded; any
											// other code leaves the flags unchanged.
											if (resultCode == 0) {
												// The row may have been recycled while the request
												// ran, so the button is restyled only if this
												// holder's position is still in range and holds a
												// post by the same owner.
												if (mHolder.pos < mPosts.size()
														&& mPosts.get(mHolder.pos).mOwner.mId == post.mOwner.mId)
													mHolder.btnAddFocus
															.setBackgroundResource(R.drawable.follow_transparent1);
												// Every post by this owner is flagged, so the other
												// rows for that owner also show as followed after
												// notifyDataSetChanged.
												for (int i = 0; i < mPosts
														.size(); i++) {
													if (mPosts.get(i).mOwner.mId == post.mOwner.mId)
														mPosts.get(i).mIsFocus = true;
												}
											}
											// The broadcast is sent for any resultCode, before
											// result is read, so it goes out even if the lookup
											// below throws.
											Intent intent = new Intent(
													"com.renralin.photo.notifyFocus");
											intent.putExtra(
													"userId",
													post.mOwner.mId);
											mContext.sendBroadcast(intent);
											Log.d("iImage", "post notify");
											// If result is missing, the JSONException skips the
											// redraw and the toast, but the flags and broadcast
											// have already been applied.
											String result = response
													.getString("result");
											notifyDataSetChanged();
											Toast.makeText(mContext, result,
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});
					}
				}

			});
		}

		String thumbUrl = mPosts.get(position).mOwner.getmThumbSmall();

		PhotoApplication.mImageLoader.displayImage(thumbUrl,
				mHolder.imageAvator);

		// 只有一条评论
		if ((mPosts.get(position).mRemarks.size() > 0)
				&& (mPosts.get(position).mRemarks.size() < 2)) {

			// Exactly one remark: only the first remark block is shown, and the count label uses
			// mRemarkCount, the total count, not the size of the mRemarks list.
			mHolder.remark1.setVisibility(View.VISIBLE);
			mHolder.remark2.setVisibility(View.GONE);

			mHolder.id_remark.setText(""
					+ mPosts.get(position).mRemarks.get(0).mRemark);
			PhotoApplication.mImageLoader.displayImage(mPosts.get(position)
					.mRemarks.get(0).mOwner.getmThumbSmall(),
					mHolder.imageAvator1);
			mHolder.name1
					.setText(mPosts.get(position).mRemarks.get(0).mOwner.mName);
			mHolder.level1
					.setText(mPosts.get(position).mRemarks.get(0).mOwner.mLevel);

			mHolder.creatTime1.setText(Utils.genDisplayDate(mContext,
					mPosts.get(position).mRemarks.get(0).mCreateTime));
			mHolder.count.setText("查看所有" + mPosts.get(position).mRemarkCount
					+ "条评论");
		}

		else if (mPosts.get(position).mRemarks.size() >= 2) {
			// Two or more remarks: only the first two entries of mRemarks are shown, whatever the
			// list length.
			mHolder.remark1.setVisibility(View.VISIBLE);
			mHolder.remark2.setVisibility(View.VISIBLE);

			mHolder.id_remark.setText(""
					+ mPosts.get(position).mRemarks.get(0).mRemark);
			mHolder.id_remark2.setText(""
					+ mPosts.get(position).mRemarks.get(1).mRemark);
			PhotoApplication.mImageLoader.displayImage(mPosts.get(position)
					.mRemarks.get(0).mOwner.getmThumbSmall(),
					mHolder.imageAvator1);
			PhotoApplication.mImageLoader.displayImage(mPosts.get(position)
					.mRemarks.get(1).mOwner.getmThumbSmall(),
					mHolder.imageAvator2);
			mHolder.name1
					.setText(mPosts.get(position).mRemarks.get(0).mOwner.mName);
			mHolder.name2
					.setText(mPosts.get(position).mRemarks.get(1).mOwner.mName);
			mHolder.level1
					.setText(mPosts.get(position).mRemarks.get(0).mOwner.mLevel);
			mHolder.level2
					.setText(mPosts.get(position).mRemarks.get(1).mOwner.mLevel);

			mHolder.creatTime1.setText(Utils.genDisplayDate(mContext,
					mPosts.get(position).mRemarks.get(0).mCreateTime));
			mHolder.creatTime2.setText(Utils.genDisplayDate(mContext,
					mPosts.get(position).mRemarks.get(1).mCreateTime));
			mHolder.count.setText("查看所有" + mPosts.get(position).mRemarkCount
					+ "条评论");
		}
		// 等于0条评论
		else {
			// With no remarks, both blocks are hidden and the count label becomes a prompt to
			// comment.
			mHolder.remark1.setVisibility(View.GONE);
			mHolder.remark2.setVisibility(View.GONE);
			mHolder.count.setText("我要评论");

		}
		// setText resets the date line on every bind, so the location appended below never piles
		// up on recycled rows.
		mHolder.post_pubdate.setText(Utils.genDisplayDate(mContext,
				mPosts.get(position).mPubdate));
		// A location that is empty or the literal string "null" counts as absent, and only the
		// date is shown.
		if (TextUtils.isEmpty(mPosts.get(position).mLocation)
				|| mPosts.get(position).mLocation.equals("null")) {
			mHolder.post_pubdate.append("");
		} else {
			// With a non-empty distance the line reads as date, then " 距离" plus the distance, a
			// slash and the location; otherwise only a space and the location follow the date.
			String distance = Utils.genDistance(
					mPosts.get(position).mLatitude,
					mPosts.get(position).mLongitude, mContext);
			if (StringUtil.isNotEmpty(distance)) {
				mHolder.post_pubdate.append(" 距离" + distance + "/"
						+ mPosts.get(position).mLocation);
			} else {
				mHolder.post_pubdate
						.append(" " + mPosts.get(position).mLocation);
			}
		}
		// This tag holds the position as an Integer rather than the holder; it is reset on each
		// bind, so the click always uses the current row.
		mHolder.imageAvator.setTag(mHolder.pos);
		mHolder.imageAvator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Tapping your own avatar opens MyActivity; any other owner opens
				// UserDetailActivity with that owner's id.
				if (mPosts.get(pos).mOwner.mId == PhotoApplication.myId) {
					Intent intent = new Intent(mContext, MyActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					intent.putExtra("id", mPosts.get(pos).mOwner.mId);
					mContext.startActivity(intent);
				}
			}

		});
		mHolder.name.setText(mPosts.get(position).mOwner.mName);
		mHolder.level.setText(mPosts.get(position).mOwner.mLevel);

		// 全部图片、视频显示
		if (mPosts.get(position).mThumbUrls.size() > 0) {

			// The column count and width come from mUrls, while the visibility test above uses
			// mThumbUrls. Each image takes 95+20 = 115 dp, which matches the 105 dp column plus 10
			// dp spacing; with 3 images at density 2 the grid is 3 × 115 × 2 = 690 px wide, in one
			// row.
			int size = mPosts.get(position).mUrls.size();
			int GridViewWidth = (int) (size * (95 + 20) * PhotoApplication.density);

			// A height of -1 is MATCH_PARENT.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					GridViewWidth, -1);
			mHolder.allPostImages.setLayoutParams(params);

			int itemWidth = (int) (105.0f * PhotoApplication.density);
			mHolder.allPostImages.setColumnWidth(itemWidth);
			mHolder.allPostImages.setHorizontalSpacing((int) (10 * PhotoApplication.density));
			mHolder.allPostImages.setStretchMode(GridView.NO_STRETCH);
			mHolder.allPostImages.setNumColumns(size);
			mHolder.allPostImages.setVisibility(View.VISIBLE);

			ThumbPhotoAdapter imageAdapter = new ThumbPhotoAdapter(mContext,
					mPosts.get(position).mThumbUrls,
					mPosts.get(position).mIsLocal,
					GridView.LayoutParams.WRAP_CONTENT, 105);
			mHolder.allPostImages.setAdapter(imageAdapter);

			// Copied because onItemClick's own position parameter shadows the row position; inside
			// the handler, position is the index of the tapped image.
			final int pos = position;
			final View v = mHolder.allPostImages;
			mHolder.allPostImages
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int position, long id) {
							String url = Utils.genUrl(
									mPosts.get(pos).mUrls.get(position),
									mPosts.get(pos).mIsLocal);
							Intent intent = new Intent(mContext,
									SpaceImageDetailActivity1.class);
							intent.putExtra("uri", url);
							int[] location = new int[2];
							// For the first image the on-screen origin comes from the grid itself,
							// for the others from the tapped cell; that origin and the cell's size
							// go to the viewer, and overridePendingTransition(0, 0) turns off the
							// default activity animation.
							if (position == 0) {
								v.getLocationOnScreen(location);
							} else {
								view.getLocationOnScreen(location);
							}
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);

							intent.putExtra("width", view.getWidth());
							intent.putExtra("height", view.getHeight());
							mContext.startActivity(intent);
							mContext.overridePendingTransition(0, 0);
						}
					});

			// Clears focus on touch and returns false, so the event still reaches the grid's
			// item-click handling.
			mHolder.allPostImages.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.clearFocus();
					return false;
				}
			});
		} else {
			// Posts without thumbnails hide the grid entirely.
			mHolder.allPostImages.setVisibility(View.GONE);
		}

		/* 动态详情页 */
		mHolder.lay.setTag(mHolder);
		// Opens VideoDetailActivity when mType is "VIDEO" and PhotoDetailActivity otherwise,
		// passing the post, its id, the topic tag and iscomment=false.
		mHolder.lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder mHolder = (ViewHolder) v.getTag();
				Intent intent = new Intent();
				if (mPosts.get(mHolder.pos).mType.equals("VIDEO")) {
					intent.setClass(mContext, VideoDetailActivity.class);
				} else {
					intent.setClass(mContext, PhotoDetailActivity.class);
				}
				intent.putExtra("id", mPosts.get(mHolder.pos).mId);
				intent.putExtra("iscomment", false);
				intent.putExtra("post", mPosts.get(mHolder.pos));
				intent.putExtra("tag", mTag);
				mContext.startActivity(intent);
			}
		});
		// measure(0, 0) measures with UNSPECIFIED in both directions, so the content's natural
		// height becomes the background's height, and FIT_XY stretches the tag's image to cover
		// the whole row.
		mHolder.lay.measure(0, 0);
		LayoutParams imgParams = mHolder.bg.getLayoutParams();
		imgParams.height = mHolder.lay.getMeasuredHeight();
		mHolder.bg.setLayoutParams(imgParams);
		mHolder.bg.setScaleType(ScaleType.FIT_XY);
		PhotoApplication.mImageLoader
				.displayImage(mTag.mBgurl, mHolder.bg, PhotoApplication
						.getInstance().getOptionsNoBlank());
		return convertView;
	}

	/**
	 * Copies the given posts into mPosts after clearing it, so later changes to the caller's list
	 * do not reach the adapter, then redraws.
	 */
	public void update(ArrayList<Post> mTopicPosts) {
		mPosts.clear();
		for (int i = 0; i < mTopicPosts.size(); i++) {
			Post post = mTopicPosts.get(i);
			mPosts.add(post);
			int mId = post.mId;
		}
		notifyDataSetChanged();
		Log.d("11111", "update");
	}

	/**
	 * Unsuffixed views belong to the post owner, the ones ending in 1 and 2 to the first and
	 * second remark; pos is the position of the last bind.
	 */
	private class ViewHolder {
		public CircleImageView imageAvator;
		public CircleImageView imageAvator1;
		public CircleImageView imageAvator2;
		public TextView name;
		public TextView name1;
		public TextView name2;
		public TextView level;
		public TextView level1;
		public TextView level2;
		public LinearLayout lay;
		public TextView post_pubdate;
		public TextView content;
		public TextView id_remark;
		public TextView id_remark2;
		public Button btnPrivateLetter;
		public Button btnAddFocus;
		public GridView allPostImages;

		public RelativeLayout remark1;
		public RelativeLayout remark2;

		public TextView creatTime1;
		public TextView creatTime2;
		public TextView count;
		public ImageView bg;
		public int pos;
	}

}
