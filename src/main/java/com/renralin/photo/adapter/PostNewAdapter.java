/*
 * Fills a list view with post rows. Each row shows the first image (with a play marker for video
 * posts), the text, praise and comment counts, a share button, the owner's avatar, name and level,
 * the date with location or distance, sorted tags, and a follow button. getView binds each row
 * through a ViewHolder cached on the recycled view. The image, praise, comment, share, avatar and
 * follow views carry that holder as their tag, so click handlers look the post up in mPosts by the
 * holder's current pos. Praise, follow, share and praiser-list requests go through AsyncUtil,
 * write results into the shared Post objects, and redraw with notifyDataSetChanged.
 */
package com.renralin.photo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.OptionsUtils;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Tag;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.PhotoTopicActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.ui.VideoDetailActivity;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNewAdapter extends BaseAdapter {

	private static final String TAG = "PostNewAdapter";
	/**
	 * Public backing list, read by getCount, getItem and getView and changed by the network
	 * callbacks. holder.pos indexes into it, so any outside edit should be followed by
	 * notifyDataSetChanged; otherwise a row's pos can point at a different post.
	 */
	public List<Post> mPosts = new ArrayList<Post>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Keyed by post id, with one AvatarAdapter per post. It is rebuilt in update and extended in
	 * addLocalPost. When two posts share an id, only the adapter put last is kept.
	 */
	private Map<Integer, AvatarAdapter> mAvatars = new HashMap<Integer, AvatarAdapter>();
	/**
	 * A value above zero shows the publish date ahead of the location text. Zero or below leaves
	 * the date out.
	 */
	private int type;

	@SuppressLint("UseSparseArrays")
	public PostNewAdapter(Context context, int type) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;

		// 构建广播过滤器（未注册）
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renralin.photo.notifyPraise");
		intentFilter.addAction("com.renralin.photo.notifyNotTask");
	}

	@Override
	public int getCount() {
		return mPosts.size();
	}

	@Override
	public Object getItem(int position) {
		return mPosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever update or addLocalPost changes the
		// list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views are looked up once. Recycled rows get the same
		// holder back through getTag, which skips findViewById on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_new_post, null);

			holder = new ViewHolder();
			holder.postImage = (ImageView) convertView
					.findViewById(R.id.id_post_image);
			holder.content = (TextView) convertView
					.findViewById(R.id.id_post_content);
			holder.tvPraise = (TextView) convertView
					.findViewById(R.id.id_post_praise);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.id_post_comment);
			holder.tvShare = (TextView) convertView
					.findViewById(R.id.id_post_share);

			holder.imageAvator = (CircleImageView) convertView
					.findViewById(R.id.id_owner_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.id_owner_name);
			holder.level = (TextView) convertView
					.findViewById(R.id.id_owner_level);
			holder.post_pubdate = (TextView) convertView
					.findViewById(R.id.id_owner_pubdate);
			holder.linearLayout1 = (LinearLayout) convertView
					.findViewById(R.id.id_post_tags);
			holder.btnAddFocus = (Button) convertView.findViewById(R.id.id_focus);
			holder.videoPlay = (ImageView)convertView.findViewById(R.id.id_post_viderplay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Post post = mPosts.get(position);

		// pos is rewritten on every bind. Listeners on a recycled row therefore act on the post
		// now shown, not the one the view first held.
		holder.pos = position;
		//信息流中的大图显示
		if (post.mUrls.size() > 0) {
			holder.postImage.setVisibility(View.VISIBLE);
			// The image view is sized from the post's stored width and height through
			// Utils.getImageParams1. FIT_XY then stretches the bitmap to exactly those bounds.
			RelativeLayout.LayoutParams layoutParams = Utils.getImageParams1(post.mWidth1, post.mHeight1);

			holder.postImage.setLayoutParams(layoutParams);
			holder.postImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the first URL is shown. mIsLocal lets Utils.genUrl build the address for a post
			// that exists only on the device.
			String url = Utils.genUrl(post.mUrls.get(0), post.mIsLocal);
			PhotoApplication.mImageLoader.displayImage(url, holder.postImage,
					OptionsUtils.getOptionsBlank());

			//显示视频播放标志
			if (post.mType.equals("VIDEO")){
				holder.videoPlay.setVisibility(View.VISIBLE);
			}else{
				holder.videoPlay.setVisibility(View.GONE);
			}

			holder.postImage.setTag(holder);
			// 信息流点击大图处理
			holder.postImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					final Post post = mPosts.get(viewHolder.pos);
					Intent intent = new Intent();
					//跳转到图片详情或视频
					if (post.mType.equals("VIDEO")){
						intent.setClass(mContext, VideoDetailActivity.class);
					} else {
						intent.setClass(mContext, PhotoDetailActivity.class);
					}
					intent.putExtra("id", post.mId);
					intent.putExtra("iscomment", false);
					intent.putExtra("post", post);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.postImage.setVisibility(View.GONE);
			holder.videoPlay.setVisibility(View.GONE);
		}

		holder.content.setText(post.mText); // 显示文字
		// setText runs before the check, so a null text binds as empty and the view is then
		// hidden. Non-empty text makes it visible again on a recycled row.
		if (post.mText == null || post.mText.length() == 0) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
		}
		// 点赞数
		holder.tvPraise.setText(String.valueOf(post.mGood));
		// The background follows mIssaygood, so a praised post keeps the pushed look when its row
		// is rebound.
		if (post.mIssaygood) {
			holder.tvPraise.setBackgroundResource(R.drawable.praise_push);
		} else {
			holder.tvPraise.setBackgroundResource(R.drawable.praise_normal);
		}
		holder.tvPraise.setTag(holder);
		holder.tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ViewHolder holder = (ViewHolder) v.getTag();
				final Post post = mPosts.get(holder.pos);

				// Gives instant feedback: the pushed background appears at once. The number stays
				// at the stored count until the server reply updates the post and the list
				// redraws.
				holder.tvPraise.setText(String.valueOf(post.mGood));
				holder.tvPraise.setBackgroundResource(R.drawable.praise_push);
				// The cast means the adapter must be built with an Activity context. The request
				// runs only when Utils.hasLogin returns true.
				if (Utils.hasLogin((Activity) mContext)) {
					MyRequestParams params = new MyRequestParams();
					params.put("sessionKey", PhotoApplication.sessionKey);
					params.put("id", post.mId);
					AsyncUtil.getInstance().get("post/good", params,
							new JsonHttpResponseHandler() {
								
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									try {
										int resultCode = response
												.getInt("resultCode");
										// Code 0 stores the server's new count and marks the post
										// praised. Code 202 shows the already-praised message, and
										// any other code shows the unknown-error message.
										if (resultCode == 0) {
											int goodCount = response
													.getJSONObject("data").getInt(
															"good");
											post.mGood = goodCount;
											post.mIssaygood = true;
										} else if (resultCode == 202) {
											String info = mContext
													.getString(R.string.has_praised);
											Toast.makeText(mContext, info,
													Toast.LENGTH_LONG)
													.show();
										} else {
											String info = mContext
													.getString(R.string.unknown_error);
											Toast.makeText(mContext, info,
													Toast.LENGTH_LONG)
													.show();
										}
										// Runs after every result code that parses, so the praiser
										// list and the row refresh even on 202. A JSONException,
										// such as a missing "data" on code 0, skips it.
										updatePraise(post.mId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		});
		// 留言数
		holder.tvComment.setText(String.valueOf(post.mRemarkCount));
		// Opens the same detail screen as the image, but with iscomment true. This lets that
		// screen tell the two entry points apart.
		holder.tvComment.setTag(holder);
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder viewHolder = (ViewHolder) v
						.getTag();
				final Post post = mPosts.get(viewHolder.pos);
				Intent intent = new Intent();

				if (post.mType.equals("VIDEO")){
					intent.setClass(mContext, VideoDetailActivity.class);
				} else {
					intent.setClass(mContext, PhotoDetailActivity.class);
				}


				intent.putExtra("id", post.mId);
				intent.putExtra("post", post);
				intent.putExtra("iscomment", true);
				mContext.startActivity(intent);
			}
		});

		// 分享
		holder.tvShare.setTag(holder);
		holder.tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				final Post post = mPosts.get(holder.pos);
				if (Utils.hasLogin((Activity) mContext)) {
					// Concatenating with "" turns a null text into the four letters "null" instead
					// of throwing.
					String shareContent = "" + post.mText ;
					// hasImage gates every setShareImage call and the plain UMImage below, so a
					// text-only post is shared without a picture.
					boolean hasImage = post.mUrls.size() > 0;
					// 分享标题
					String weixinTitle = "i照片，不只照片好玩";
					// 分享targetUrl
					String targetUrl = Constants.getHost() + "site/post?id="
							+ post.mId;

					WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
					weiXinShareContent.setTitle(weixinTitle);
					weiXinShareContent.setShareContent(shareContent);
					weiXinShareContent.setTargetUrl(targetUrl);
					if (hasImage) weiXinShareContent.setShareImage(new UMImage(mContext, Utils
							.genUrl(post.mUrls.get(0), post.mIsLocal)));
					// Each platform's content object is set on the shared controller held in
					// PhotoApplication.mController. Any other screen that shares through it uses
					// the same object.
					PhotoApplication.mController.setShareMedia(weiXinShareContent);

					CircleShareContent circleShareContent = new CircleShareContent();
					circleShareContent.setShareContent(shareContent);
					circleShareContent.setTitle(weixinTitle);
					if (hasImage) circleShareContent.setShareImage(new UMImage(mContext, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					circleShareContent.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(circleShareContent);

					// 分享消息类型为图文
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(shareContent);
					qqShareContent.setTitle(weixinTitle);
					if (hasImage) qqShareContent.setShareImage(new UMImage(mContext, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					qqShareContent.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(qqShareContent);

					// 分享消息类型为图文
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(shareContent);
					qzone.setTargetUrl(targetUrl);
					qzone.setTitle(weixinTitle);
					if (hasImage) qzone.setShareImage(new UMImage(mContext, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					PhotoApplication.mController.setShareMedia(qzone);

					// 分享消息类型为图片
					UMImage shareImage = hasImage ? new UMImage(mContext, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)) : null;
					// Each platform gets its own content object first. The plain image, when the post
					// has one, and the "text, url" string set after them serve the remaining targets.
					if (shareImage != null) PhotoApplication.mController.setShareMedia(shareImage);

					// 设置分享内容
					PhotoApplication.mController.setShareContent(shareContent + ", " + targetUrl);
					// Opens the share panel over the hosting Activity. The listener only acts in
					// onComplete, using the status code the panel returns.
					PhotoApplication.mController.openShare((Activity) mContext, new SocializeListeners.SnsPostListener(){

                        @Override
                        public void onStart() {
                        }

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							// Reports the share only when the share panel returns success.
							if (eCode == StatusCode.ST_CODE_SUCCESSED) {
								share(post.mId);
							}
						}
                    });
				}
			}
		});

		// 头像的下载和显示
		String thumbUrl = post.mOwner.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(thumbUrl, holder.imageAvator);
		holder.imageAvator.setTag(holder);
		// 头像点击
		holder.imageAvator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				Post post = mPosts.get(holder.pos);
				// Your own avatar opens MyActivity. Anyone else's opens UserDetailActivity with
				// the owner id under "id".
				if (post.mOwner.mId == PhotoApplication.myId) {
					Intent intent = new Intent(mContext, MyActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					intent.putExtra("id", post.mOwner.mId);
					mContext.startActivity(intent);
				}
			}
		});
		// 作者名称
		holder.name.setText(post.mOwner.mName);
		// 作者level
		holder.level.setText(post.mOwner.mLevel);

		// 作者时间和距离
		if (type > 0) {
			holder.post_pubdate.setText(Utils.genDisplayDate(mContext,
					post.mPubdate) + " ");
		} else {
			holder.post_pubdate.setText("");
		}
		// 作者位置和距离
		if (TextUtils.isEmpty(post.mLocation) || post.mLocation.equals("null")) {
			holder.post_pubdate.append("");
		} else {
			// Utils.genDistance is called twice with the same arguments. When it returns non-empty
			// text, the line reads 距离, the distance, a slash and the location; otherwise only the
			// location is appended.
			if (StringUtil.isNotEmpty(Utils.genDistance(post.mLatitude,
					post.mLongitude, mContext))) {
				holder.post_pubdate.append("距离"
						+ Utils.genDistance(post.mLatitude, post.mLongitude,
								mContext) + "/" + post.mLocation);
			} else {
				holder.post_pubdate.append(post.mLocation);
			}
		}

		// tags标签
		if (post.mTags.size() > 0) {
			holder.linearLayout1.setVisibility(View.VISIBLE);
			// Tag views are rebuilt on every bind. removeAllViews stops a recycled row from
			// keeping the previous post's tags.
			holder.linearLayout1.removeAllViews();
			ArrayList<Tag> mTagsSort = getTagsSort(post.mTags);
			for (int i = 0; i < mTagsSort.size(); i++) {
				TextView textView = new TextView(mContext);
				// Only tags after the first get a 15-pixel left margin, so the first one lines up
				// with the row's edge.
				if (i > 0) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(15, 0, 0, 0);
					textView.setLayoutParams(lp);
				}
				textView.setPadding(10, 10, 10, 10);
				// setTextSize with one argument uses scaled pixels, so this is 7sp. The padding is
				// 10 raw pixels on each side.
				textView.setTextSize(7);
				textView.setText("#" + mTagsSort.get(i).mName);
				textView.setBackgroundColor(mContext.getResources().getColor(
						R.color.back_ground));
				// TOP_TOPIC and TOPIC tags are shown in c1 and open PhotoTopicActivity with the
				// Tag and its id. All other tags are deep gray and have no click listener.
				if (mTagsSort.get(i).mType.equals("TOP_TOPIC")
						|| mTagsSort.get(i).mType.equals("TOPIC")) {
					textView.setTextColor(mContext.getResources().getColor(
							R.color.c1));
					textView.setTag(mTagsSort.get(i));
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Tag mTag = (Tag) v.getTag();
							Intent intent = new Intent(mContext,
									PhotoTopicActivity.class);
							intent.putExtra("tag_id", mTag.mId);
							intent.putExtra("tag", mTag);
							mContext.startActivity(intent);
						}
					});
				} else {
					textView.setTextColor(mContext.getResources().getColor(
							R.color.deep_gray));
				}
				holder.linearLayout1.addView(textView);
			}
		} else {
			holder.linearLayout1.setVisibility(View.GONE);
		}
		//自己的帖子隐藏关注按钮
		if (PhotoApplication.myId == post.mOwner.mId) {
			holder.btnAddFocus.setVisibility(View.GONE);
		} else {
			holder.btnAddFocus.setVisibility(View.VISIBLE);
			if (post.mIsFocus) {
				holder.btnAddFocus.setBackgroundResource(R.drawable.follow_transparent1);
			} else {
				holder.btnAddFocus
						.setBackgroundResource(R.drawable.nofollow_transparent1);
				// The listener is attached only in the not-followed branch. Rows already showing a
				// followed post keep whatever listener the view had before.
				holder.btnAddFocus.setTag(holder);
				holder.btnAddFocus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						final Post post = mPosts.get(holder.pos);
						final Button btnAddFocus = (Button) v;
						// mIsFocus is checked again at click time, because the post may have been
						// followed since the row was bound.
						if (!post.mIsFocus) {
							if (Utils.hasLogin((Activity) mContext)) {
								MyRequestParams params = new MyRequestParams();
								params.put("id", post.mOwner.mId);
								params.put("sessionKey",
										PhotoApplication.sessionKey);
								AsyncUtil.getInstance().get("customer/focus",
										params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode,
													Header[] headers,
													JSONObject response) {
												Log.d(TAG, response.toString());
												try {
													int resultCode = response
															.getInt("resultCode");
													// Code 0 switches this button's background and marks
													// every post by the same owner as followed. Other
													// rows by that owner then redraw as followed after
													// notifyDataSetChanged.
													if (resultCode == 0) {
														btnAddFocus.setBackgroundResource(R.drawable.follow_transparent1);
														for (int i = 0; i < mPosts
																.size(); i++) {
															if (mPosts.get(i).mOwner.mId == post.mOwner.mId) {
																mPosts.get(i).mIsFocus = true;
															}
														}
													}

													//发送关注广播
													Intent i = new Intent("com.renralin.photo.notifyFocus");
													i.putExtra("userId", post.mOwner.mId);
													mContext.sendBroadcast(i);
													Log.d("iImage", "post notify");

													// If "result" is missing, the JSONException skips
													// the redraw and the toast, but the broadcast has
													// already been sent.
													String result = response
															.getString("result");
													notifyDataSetChanged();
													Toast.makeText(mContext,
															result,
															Toast.LENGTH_SHORT)
															.show();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
							}
						}
					}
				});
			}
		}
		
		
		return convertView;
	}

	/**
	 * Replaces the contents in the given order and builds one AvatarAdapter per post from its
	 * saygoodcustomers. It calls notifyDataSetChanged once at the end rather than once per post.
	 */
	public void update(final ArrayList<Post> posts) {
		mPosts.clear();
		mAvatars.clear();
		for (int i = 0; i < posts.size(); i++) {
			final Post post = posts.get(i);
			mPosts.add(post);
			final int postId = post.mId;

			// 为每个post创建AvatarAdapter
			AvatarAdapter avatarAdapter = new AvatarAdapter(mContext);
			avatarAdapter.update(post.saygoodcustomers);
			mAvatars.put(postId, avatarAdapter);
		}
		notifyDataSetChanged();
	}

	/**
	 * Inserting at index 0 moves every other post down by one. A notify is needed so visible rows
	 * pick up their new pos. The avatar adapter starts empty.
	 */
	public void addLocalPost(Post post) {
		mPosts.add(0, post);
		AvatarAdapter localAdapter = new AvatarAdapter(mContext);
		mAvatars.put(post.mId, localAdapter);
		notifyDataSetChanged();
	}

	/**
	 * Sets both the post flag and the owner flag for every post whose owner matches focusId, then
	 * redraws. A focusId that matches no post only triggers the redraw.
	 */
	public void updateFocus(int focusId, boolean isFocus) {
		for (int i = 0; i < mPosts.size(); i++) {
			Post post = mPosts.get(i);
			if (post.mOwner.mId == focusId) {
				if (isFocus) {
					post.mIsFocus = true;
					post.mOwner.mIsFocus = true;
				} else {
					post.mIsFocus = false;
					post.mOwner.mIsFocus = false;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Asks for at most 8 praisers without a sessionKey and parses each entry into a PersonInfo.
	 * Every post with a matching id gets that same list, then the list redraws; a JSONException
	 * leaves the posts unchanged.
	 */
	public void updatePraise(final int postId) {
		MyRequestParams params = new MyRequestParams();
		params.put("id", postId);
		params.put("limit", 8);
		AsyncUtil.getInstance().get("post/saygoodcustomers", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONArray data = response.getJSONArray("data");
							List<PersonInfo> persions = new ArrayList<PersonInfo>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								PersonInfo personInfo = new PersonInfo(
										jsonObject);
								persions.add(personInfo);
							}
							for (Post p : mPosts) {
								if (p.mId == postId) {
									p.saygoodcustomers = persions;
								}
							}
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 分享
	public void share(final int postId) {
		MyRequestParams params = new MyRequestParams();
		params.put("id", postId);
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("post/share", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							Intent i = new Intent("com.renralin.photo.notifyTask");// 做任务
							i.putExtra("postId", postId);
							mContext.sendBroadcast(i);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Static, so it holds no reference to the adapter. pos is the index into mPosts for the
	 * current binding, and the click listeners read it.
	 */
	private static class ViewHolder {
		int pos;
		ImageView postImage;
		TextView content;

		TextView tvPraise;
		TextView tvComment;
		TextView tvShare;

		CircleImageView imageAvator;
		TextView name;
		Button btnAddFocus;

		TextView level;
		TextView post_pubdate;

		LinearLayout linearLayout1;
		 ImageView videoPlay;
	}

	/**
	 * Splits the tags into two lists, keeping their original order: TOP_TOPIC and TOPIC tags
	 * first, then all the rest. For [A tag, B topic, C top topic] the result is [B, C, A].
	 */
	private ArrayList<Tag> getTagsSort(List<Tag> mTags) {
		ArrayList<Tag> mList1 = new ArrayList<Tag>();
		ArrayList<Tag> mList2 = new ArrayList<Tag>();
		ArrayList<Tag> mTagsSory = new ArrayList<Tag>();
		for (int i = 0; i < mTags.size(); i++) {
			if (mTags.get(i).mType.equals("TOP_TOPIC")
					|| mTags.get(i).mType.equals("TOPIC")) {
				mList1.add(mTags.get(i));
			} else {
				mList2.add(mTags.get(i));
			}
		}
		for (Tag tag : mList1) {
			mTagsSory.add(tag);
		}
		for (Tag tag : mList2) {
			mTagsSory.add(tag);
		}
		return mTagsSory;
	}

}
