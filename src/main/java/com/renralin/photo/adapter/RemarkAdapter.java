/*
 * Binds a post-detail list in which row 0 is one header view for the current post and every later
 * row is one remark. The owning PhotoDetailActivity supplies the post through AddPostInfo and the
 * remarks through updateRemark. The header also reads the activity's own post field for likers,
 * the remark count and the report id, so that object and mCurrentPost must describe the same post.
 * Header buttons call the server through AsyncUtil to follow, praise, reload likers and report
 * shares, then update the post fields and broadcast the change to other screens. A receiver
 * registered in the constructor clears the follow flag on request, and unregister must be called
 * to release it.
 */
package com.renralin.photo.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Remark;
import com.renralin.photo.data.Tag;
import com.renralin.photo.my.ChatActivity;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.my.SpaceImageDetailActivity1;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.PhotoTopicActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.widget.CircleImageView;
import com.renralin.photo.widget.NoScrollGridView;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkAdapter extends BaseAdapter {
	/**
	 * Log tag, used only by the follow-request response logging.
	 */
	private static final String TAG = "RemarkAdapter";

	/**
	 * Owning screen. It supplies the inflater, launches every intent, sends broadcasts and holds
	 * the post object read for likers, remark count and report id.
	 */
	private final PhotoDetailActivity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Adapter-owned copy of the remarks. Row n (n >= 1) shows element n - 1.
	 */
	private List<Remark> mRemarks = null;
	/**
	 * Post bound to the header row. It stays null until AddPostInfo is called, and the header
	 * fields are filled only once it is set.
	 */
	public Post mCurrentPost = null;
	private AvatarAdapter mCurrentAvatar;
	/**
	 * Header view, inflated once and reused on every getView call for position 0. Every bind
	 * therefore rewrites its state over the previous bind.
	 */
	private View postView = null;
	private String mBgcolor="18a1d7";
	/**
	 * Handles the "notifyNotTask" broadcast. When its userId extra matches the current post's
	 * owner, the follow flag is cleared and the list is rebound so the follow button shows the
	 * unfollowed drawable.
	 */
	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("iImage", "recevie notify");
			if (action.equals("com.renralin.photo.notifyNotTask")) {
				// A missing extra yields -1, which leaves the follow flag alone unless an owner id
				// is -1.
				int userId = intent.getIntExtra("userId", -1);
				if (mCurrentPost.mOwner.mId == userId)
					mCurrentPost.mIsFocus = false;
				// Rebinds even when the id did not match, so every such broadcast causes a redraw.
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Creates the empty remark list and registers mChangeInfo on the activity. Each adapter
	 * instance registers once, and that registration is paired with a single unregister() call.
	 */
	public RemarkAdapter(PhotoDetailActivity curActivity) {
		mRemarks = new ArrayList<Remark>();
		mActivity = curActivity;
		mCurrentAvatar = new AvatarAdapter(mActivity);
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renralin.photo.notifyNotTask");
		mActivity.registerReceiver(mChangeInfo, intentFilter);
	}

	@Override
	public int getCount() {
		// One extra row for the post header, so an empty remark list still yields a count of 1.
		return mRemarks.size() + 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// Position 0 reuses the cached header view and ignores convertView. If no post is set yet,
		// the freshly inflated layout is returned unfilled.
		if (position == 0) {
			if (postView == null)
				postView = mInflater.inflate(R.layout.item_post, null);
			if (mCurrentPost != null)
				updatePostView(postView);
			itemView = postView;
		} else {
			// Remark rows are inflated anew on every call. Position p maps to remark p - 1, e.g.
			// position 3 shows mRemarks.get(2).
			itemView = mInflater.inflate(R.layout.item_remark, null);
			updateRemarkView(itemView, mRemarks.get(position - 1));
		}
		return itemView;
	}

	/**
	 * Fills one remark row: owner avatar, level, name, text and display date. The avatar opens the
	 * viewer's own page or the author's detail page, and a tap on the row starts a reply.
	 */
	private void updateRemarkView(View itemView, final Remark remark) {
		CircleImageView avatar = (CircleImageView) itemView
				.findViewById(R.id.id_owner_avatar);
		PhotoApplication.mImageLoader.displayImage(
				remark.mOwner.getmThumbSmall(), avatar);
		avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Comparing with the signed-in user's id sends the user to MyActivity instead of a
				// detail page about themselves.
				if (remark.mOwner.mId == PhotoApplication.myId) {
					Intent intent = new Intent(mActivity, MyActivity.class);
					mActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity,
							UserDetailActivity.class);
					intent.putExtra("id", remark.mOwner.mId);
					mActivity.startActivity(intent);
				}
			}
		});

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity instanceof PhotoDetailActivity) {
					// Stores the tapped remark on the activity before Photo.choice is called with
					// code 1, so the activity can see which remark is being answered.
					mActivity.remark = remark;
					Photo.choice(mActivity, "回复", 1);
				}
			}
		});

		TextView level = (TextView) itemView.findViewById(R.id.id_owner_level);
		level.setText(remark.mOwner.mLevel);

		TextView ownerName = (TextView) itemView
				.findViewById(R.id.id_owner_name);
		ownerName.setText(remark.mOwner.mName);

		TextView remarkContent = (TextView) itemView
				.findViewById(R.id.id_remark);
		remarkContent.setText(remark.mRemark);

		TextView createTime = (TextView) itemView
				.findViewById(R.id.id_remark_createtime);
		// Utils.genDisplayDate turns the stored create time into the text shown.
		createTime.setText(Utils.genDisplayDate(mActivity, remark.mCreateTime));
	}

	/**
	 * Rewrites every part of the cached header for mCurrentPost. Because the same view is reused,
	 * each branch sets visibility, listeners and content explicitly rather than relying on layout
	 * defaults.
	 */
	private void updatePostView(View itemView) {
		CircleImageView imageAvator = (CircleImageView) itemView
				.findViewById(R.id.id_owner_avatar);
		String thumbUrl = mCurrentPost.mOwner.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvator);
		imageAvator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCurrentPost.mOwner.mId == PhotoApplication.myId) {
					Intent intent = new Intent(mActivity, MyActivity.class);
					mActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity,
							UserDetailActivity.class);
					intent.putExtra("id", mCurrentPost.mOwner.mId);
					mActivity.startActivity(intent);
				}
			}
		});

		TextView name = (TextView) itemView.findViewById(R.id.id_owner_name);
		name.setText(mCurrentPost.mOwner.mName);

		TextView level = (TextView) itemView.findViewById(R.id.id_owner_level);
		level.setText(mCurrentPost.mOwner.mLevel);

		TextView post_pubdate = (TextView) itemView
				.findViewById(R.id.id_owner_pubdate);
		post_pubdate.setText(Utils.genDisplayDate(mActivity,
				mCurrentPost.mPubdate));

		// An empty location or the literal text "null" adds nothing after the date. Otherwise a
		// non-empty distance gives "  距离<distance>/<location>" and an empty one gives just "
		// <location>".
		if ((TextUtils.isEmpty(mCurrentPost.mLocation) || mCurrentPost.mLocation
				.equals("null"))) {
			post_pubdate.append("");
		} else {
			String distance = Utils.genDistance(mCurrentPost.mLatitude,
					mCurrentPost.mLongitude, mActivity);
			if (StringUtil.isNotEmpty(distance))
				post_pubdate.append("  " + "距离" + distance + "/"
						+ mCurrentPost.mLocation);
			else
				post_pubdate.append("  " + mCurrentPost.mLocation);
		}

		final Button btnAddFocus = (Button) itemView.findViewById(R.id.id_focus);
		final Button btnChat = (Button) itemView
				.findViewById(R.id.id_private_letter);
		// On the viewer's own post, chat and follow are hidden with INVISIBLE, which keeps their
		// layout space, rather than GONE.
		if (PhotoApplication.myId == mCurrentPost.mOwner.mId) {
			btnChat.setVisibility(View.INVISIBLE);
			btnAddFocus.setVisibility(View.INVISIBLE);
		} else {
			btnChat.setVisibility(View.VISIBLE);
			btnAddFocus.setVisibility(View.VISIBLE);

			if (mCurrentPost.mIsFocus)
				btnAddFocus.setBackgroundResource(R.drawable.follow_transparent1);
			else
				btnAddFocus.setBackgroundResource(R.drawable.nofollow_transparent1);

			btnChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chat needs a login and an existing follow. Without a follow only a toast is
					// shown, and without a login nothing else happens here.
					if (Utils.hasLogin(mActivity)) {
						if (mCurrentPost.mIsFocus) {
							Intent intent = new Intent(mActivity,
									ChatActivity.class);
							intent.putExtra("id", mCurrentPost.mOwner.mId);
							intent.putExtra("name", mCurrentPost.mOwner.mName);
							mActivity.startActivity(intent);
						} else {
							String info = mActivity
									.getString(R.string.private_msg);
							Toast.makeText(mActivity, info, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});

			btnAddFocus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener works on the clicked view, which is the same button bound
					// above.
					final Button btnAddFocus = (Button) v;

					// Only the unfollowed state sends a request, so there is no unfollow action
					// from this button.
					if (!mCurrentPost.mIsFocus) {
						if (!Utils.hasLogin(mActivity)) {
							return;
						}

						MyRequestParams params = new MyRequestParams();
						params.put("id", mCurrentPost.mOwner.mId);
						params.put("sessionKey", PhotoApplication.sessionKey);
						AsyncUtil.getInstance().get(
								"customer/focus", params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, JSONObject response) {
										Log.d(TAG, response.toString());
										try {
											int resultCode = response
													.getInt("resultCode");
											// On result code 0 the button and mIsFocus change,
											// then two broadcasts tell other screens: one built by
											// FocusManager.addFocusIntent and one "notifyFocus"
											// carrying the owner id.
											if (resultCode == 0) {
												btnAddFocus
														.setBackgroundResource(R.drawable.follow_transparent1);
												mCurrentPost.mIsFocus = true;
												Intent intent = FocusManager
														.addFocusIntent(mCurrentPost.mOwner.mId);
												mActivity
														.sendBroadcast(intent);

												Intent i = new Intent(
														"com.renralin.photo.notifyFocus");
												i.putExtra("userId",
														mCurrentPost.mOwner.mId);
												mActivity.sendBroadcast(i);

											}
											// The server's "result" text is toasted for every
											// result code, success or not. A missing key lands in
											// the JSONException handler.
											String result = response
													.getString("result");
											Toast.makeText(mActivity, result,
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

		// The image block runs only for posts with at least one image URL, and the main view
		// starts on the first one.
		if (mCurrentPost.mUrls.size() > 0) {
			final ImageView postImage = (ImageView) itemView
					.findViewById(R.id.id_post_image);
			// Utils.getImageParams3 sizes the image from the post's max/min width and height
			// before it loads, and FIT_CENTER keeps the whole image visible inside that box.
			RelativeLayout.LayoutParams layoutParams = Utils.getImageParams3(
					mCurrentPost.mMaxWidth, mCurrentPost.mMinWidth,
					mCurrentPost.mMaxHeight, mCurrentPost.mMinHeight);
			postImage.setLayoutParams(layoutParams);
			postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String url = Utils.genUrl(mCurrentPost.mUrls.get(0), mCurrentPost.mIsLocal);

			PhotoApplication.mImageLoader.displayImage(url, postImage);
			// The view's tag holds the URL currently shown. Thumbnail clicks replace it, so the
			// full-screen viewer always opens the image last selected.
			postImage.setTag(url);
			postImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = (String) v.getTag();

					Intent intent = new Intent(mActivity, SpaceImageDetailActivity1.class);
					intent.putExtra("uri", url);

					// Passes the image's on-screen position and size to SpaceImageDetailActivity1
					// along with the URL.
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);

					intent.putExtra("width", v.getWidth());
					intent.putExtra("height", v.getHeight());

					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(0, 0);// do not show
																// animation
				}
			});

			// When mThumbUrls is empty the grid's visibility is not touched, so it keeps whatever
			// the layout or an earlier bind left.
			if (mCurrentPost.mThumbUrls.size() > 0) {
				NoScrollGridView allPostImages = (NoScrollGridView) itemView
						.findViewById(R.id.id_post_all_images);
				allPostImages.setClickable(false);
				allPostImages.setPressed(false);

				// The strip shows only for two or more thumbnails. Width is count × (55 + 10) dp
				// in pixels, e.g. 3 images at density 2.0 give 3 × 65 × 2 = 390 px with 110 px
				// columns. The column count comes from mUrls.
				if (mCurrentPost.mThumbUrls.size() > 1) {
					int size = mCurrentPost.mUrls.size();// 长度
					int GridViewWidth = (int) (size * (55 + 10) * PhotoApplication.density);// 计算GridView的宽度
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							GridViewWidth, LinearLayout.LayoutParams.FILL_PARENT);
					allPostImages.setLayoutParams(params);

					// Column width scales with density while the 10 horizontal spacing is in raw
					// pixels.
					int itemWidth = (int) (55 * PhotoApplication.density);
					// 设置GridView列宽
					allPostImages.setColumnWidth(itemWidth);
					// 设置GridView的横向间距
					allPostImages.setHorizontalSpacing(10);
					// 设置GridView的列
					allPostImages
							.setStretchMode(GridView.NO_STRETCH);
					// One column per image, with NO_STRETCH, keeps all thumbnails in a single row.
					allPostImages.setNumColumns(size);

					allPostImages.setVisibility(View.VISIBLE);
					final ThumbPhotoAdapter imageAdapter = new ThumbPhotoAdapter(
							mActivity, mCurrentPost.mThumbUrls,
							mCurrentPost.mIsLocal, 0, 55);
					allPostImages.setAdapter(imageAdapter);
					allPostImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
							// Marks the chosen thumbnail and loads the full image at the same
							// index from mUrls. This relies on mThumbUrls and mUrls listing the
							// images in the same order.
							imageAdapter.setSelection(position);
							imageAdapter.notifyDataSetChanged();
							String url = Utils.genUrl(
									mCurrentPost.mUrls.get(position),
									mCurrentPost.mIsLocal);

							postImage.setTag(url);
							PhotoApplication.mImageLoader.displayImage(url,
									postImage);
						}
					});
				} else {
					allPostImages.setVisibility(View.GONE);
				}
			}
		}

		TextView content = (TextView) itemView
				.findViewById(R.id.id_post_content);
		content.setText(mCurrentPost.mText);
		// Hidden when there is no text, so an empty post leaves no blank text row.
		if (mCurrentPost.mText == null || mCurrentPost.mText.length() == 0) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
		}

		LinearLayout l11 = (LinearLayout) itemView.findViewById(R.id.l11);
		// The likers row is driven by the activity's post, which updatePraise refreshes, not by
		// mCurrentPost.
		if (mActivity.post.saygoodcustomers != null
				&& mActivity.post.saygoodcustomers.size() > 0) {
			l11.setVisibility(View.VISIBLE);

			GridView gvPraiseList = (GridView) itemView
					.findViewById(R.id.id_post_praise_list);
			gvPraiseList.setClickable(false);
			gvPraiseList.setPressed(false);

			// Grid width is likers × (36 + 10) dp in pixels. For example, 8 likers at density 1.5
			// give 8 × 46 × 1.5 = 552 px, and each column is 54 px.
			int size = mActivity.post.saygoodcustomers.size();// 长度
			int GridViewWidth = (int) (size * (36 + 10) * PhotoApplication.density);// 计算GridView的宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					GridViewWidth, LinearLayout.LayoutParams.FILL_PARENT);
			gvPraiseList.setLayoutParams(params);

			int itemWidth = (int) (36 * PhotoApplication.density);
			// 设置GridView列宽
			gvPraiseList.setColumnWidth(itemWidth);
			// 设置GridView的列
			gvPraiseList
					.setStretchMode(GridView.NO_STRETCH);
			gvPraiseList.setNumColumns(size);

			gvPraiseList.setVisibility(View.VISIBLE);
			// A new AvatarAdapter is built on each bind and filled with the current liker list.
			final AvatarAdapter imageAdapter = new AvatarAdapter(mActivity);
			imageAdapter.update(mActivity.post.saygoodcustomers);
			gvPraiseList.setAdapter(imageAdapter);
			gvPraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The cast relies on each avatar item view's tag holding an Integer person id.
					int personId = (Integer) view.getTag();
					if (personId == PhotoApplication.myId) {
						Intent intent = new Intent(mActivity, MyActivity.class);
						mActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity,
								UserDetailActivity.class);
						intent.putExtra("id", personId);
						mActivity.startActivity(intent);
					}
				}
			});
		} else {
			l11.setVisibility(View.GONE);
		}

		final TextView tvPraise = (TextView) itemView
				.findViewById(R.id.id_post_praise);
		// Shows the cached like count, with the pressed drawable if this user has already liked
		// the post.
		tvPraise.setText(String.valueOf(mCurrentPost.mGood));
		if (mCurrentPost.mIssaygood) {
			tvPraise.setBackgroundResource(R.drawable.praise_push);
		} else {
			tvPraise.setBackgroundResource(R.drawable.praise_normal);
		}
		tvPraise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.hasLogin(mActivity)) {
					// The pressed state is shown before the request returns. The count text stays
					// the same until the server's figure arrives.
					tvPraise.setText(String.valueOf(mCurrentPost.mGood));
					tvPraise.setBackgroundResource(R.drawable.praise_push);

					MyRequestParams params = new MyRequestParams();
					params.put("sessionKey", PhotoApplication.sessionKey);
					params.put("id", mCurrentPost.mId);
					AsyncUtil.getInstance().get("post/good",
							params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
													  Header[] headers, JSONObject response) {
									try {
										int resultCode = response
												.getInt("resultCode");
										// On code 0 the server's new count is copied into both
										// mCurrentPost and the activity's post, which keeps them
										// in step. updatePraise then reloads the liker avatars.
										if (resultCode == 0) {
											JSONObject data = response
													.getJSONObject("data");
											int goodCount = data.getInt("good");
											mCurrentPost.mGood = goodCount;
											mCurrentPost.mIssaygood = true;

											mActivity.post.mGood = goodCount;
											mActivity.post.mIssaygood = true;

											updatePraise(mCurrentPost.mId);
										} else if (resultCode == 202) {// 已经赞过
											String info = mActivity
													.getString(R.string.has_praised);
											Toast.makeText(mActivity, info,
													Toast.LENGTH_LONG).show();
										} else {
											// Any other code, like both failure callbacks,
											// restores the normal drawable only if the post was
											// not already liked before this tap.
											if (!mCurrentPost.mIssaygood)
												tvPraise.setBackgroundResource(R.drawable.praise_normal);
											String info = mActivity
													.getString(R.string.unknown_error);
											Toast.makeText(mActivity, info,
													Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, JSONObject errorResponse) {
									if (!mCurrentPost.mIssaygood)
										tvPraise.setBackgroundResource(R.drawable.praise_normal);
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									if (!mCurrentPost.mIssaygood)
										tvPraise.setBackgroundResource(R.drawable.praise_normal);
								}
							});
				}
			}
		});

		TextView tvComment = (TextView) itemView
				.findViewById(R.id.id_post_comment);
		// The comment count comes from the activity's post, which updateRemarkCount increments.
		tvComment.setText(String.valueOf(mActivity.post.mRemarkCount));
		tvComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.showRemark();
			}
		});

		final TextView tvShare = (TextView) itemView
				.findViewById(R.id.id_post_share);
		tvShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.hasLogin(mActivity)) {
					// Builds shared text from the post text and a link of the form host +
					// "site/post?id=" + id. For example, post 42 gives host + "site/post?id=42".
					String shareTitle = "" + mCurrentPost.mText;
					String title = "i照片，不只照片好玩";
					String targetUrl = Constants.getHost() + "site/post?id="
							+ mCurrentPost.mId;

					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setTitle(title);
					weixinContent.setShareContent(shareTitle);
					weixinContent.setTargetUrl(targetUrl);
					// Every share image uses mUrls.get(0), so it is set only when there is at least
					// one image URL.
					if (mCurrentPost.mUrls.size() > 0)
					weixinContent
							.setShareImage(new UMImage(mActivity, Utils
									.genUrl(mCurrentPost.mUrls.get(0),
											mCurrentPost.mIsLocal)));
					// Each platform gets its own share content object, all with the same title,
					// text and link.
					PhotoApplication.mController.setShareMedia(weixinContent);

					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(shareTitle);
					circleMedia.setTitle(title);
					if (mCurrentPost.mUrls.size() > 0)
					circleMedia
							.setShareImage(new UMImage(mActivity, Utils
									.genUrl(mCurrentPost.mUrls.get(0),
											mCurrentPost.mIsLocal)));
					circleMedia.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(circleMedia);

					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(shareTitle);
					qqShareContent.setTitle(title);
					if (mCurrentPost.mUrls.size() > 0)
					qqShareContent
							.setShareImage(new UMImage(mActivity, Utils
									.genUrl(mCurrentPost.mUrls.get(0),
											mCurrentPost.mIsLocal)));
					qqShareContent.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(qqShareContent);

					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(shareTitle);
					qzone.setTargetUrl(targetUrl);
					qzone.setTitle(title);
					if (mCurrentPost.mUrls.size() > 0)
					qzone
							.setShareImage(new UMImage(mActivity, Utils
									.genUrl(mCurrentPost.mUrls.get(0),
											mCurrentPost.mIsLocal)));
					PhotoApplication.mController.setShareMedia(qzone);

					// A generic image and a "text, link" string are also set on the shared
					// controller before openShare shows the share panel.
					if (mCurrentPost.mUrls.size() > 0)
					PhotoApplication.mController
							.setShareMedia(new UMImage(mActivity, Utils.genUrl(
									mCurrentPost.mUrls.get(0),
									mCurrentPost.mIsLocal)));

					PhotoApplication.mController.setShareContent(shareTitle
							+ ", " + targetUrl);
					PhotoApplication.mController.openShare(mActivity,
							new SocializeListeners.SnsPostListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(SHARE_MEDIA platform,
													   int eCode, SocializeEntity entity) {
									// Reports the share only when the platform returns success.
									if (eCode == StatusCode.ST_CODE_SUCCESSED)
										share(mCurrentPost.mId);
								}
							});
				}
			}
		});


        TextView tMore = (TextView) itemView.findViewById(R.id.tMore);
        tMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Photo.choice is given the activity post's id as text and code 91 for the report
                // choice.
                Photo.choice(mActivity, "举报不良内容", mActivity.post.mId+"", 91);
            }
        });

		LinearLayout linearLayout1 = (LinearLayout) itemView
				.findViewById(R.id.id_post_tags);
		// Tag chips are rebuilt from scratch. removeAllViews is needed because the header view is
		// reused, and without it every rebind would append a second set of chips.
		if (mCurrentPost.mTags.size() > 0) {
			linearLayout1.setVisibility(View.VISIBLE);
			linearLayout1.removeAllViews();
			ArrayList<Tag> mTagsSort = getTagsSort(mCurrentPost.mTags);
			for (int i = 0; i < mTagsSort.size(); i++) {
				TextView textView = new TextView(mActivity);
				// Every chip after the first gets a 15 px left margin. Margins and the 10 px
				// padding are raw pixels, not density-scaled.
				if (i > 0) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(15, 0, 0, 0);
					textView.setLayoutParams(lp);
				}
				textView.setPadding(10, 10, 10, 10);
				textView.setText("#" + mTagsSort.get(i).mName);
				textView.setBackgroundColor(mActivity.getResources().getColor(
						R.color.back_ground));
				// TOP_TOPIC and TOPIC tags get the c1 colour and open PhotoTopicActivity with the
				// tag id and the Tag itself. Every other type is deep gray and not clickable.
				if (mTagsSort.get(i).mType.equals("TOP_TOPIC")
						|| mTagsSort.get(i).mType.equals("TOPIC")) {
					textView.setTextColor(mActivity.getResources().getColor(
							R.color.c1));
					textView.setTag(mTagsSort.get(i));
					textView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Tag mTag = (Tag) v.getTag();
							Intent intent = new Intent(mActivity,
									PhotoTopicActivity.class);
							intent.putExtra("tag_id", mTag.mId);
							intent.putExtra("tag", mTag);
							mActivity.startActivity(intent);
						}
					});

				} else
					textView.setTextColor(mActivity.getResources().getColor(
							R.color.deep_gray));
				linearLayout1.addView(textView);
			}
		} else
			linearLayout1.setVisibility(View.GONE);
	}

    /**
     * Returns a new list with topic-type tags first and all others after, each group keeping its
     * input order. For example, [A plain, B TOPIC, C plain, D TOP_TOPIC] becomes [B, D, A, C]. An
     * empty input gives an empty list, and the input list is not modified.
     */
    private ArrayList<Tag> getTagsSort(List<Tag>mTags) {
        ArrayList<Tag>mList1=new ArrayList<Tag>();
        ArrayList<Tag>mList2=new ArrayList<Tag>();
        ArrayList<Tag>mTagsSory=new ArrayList<Tag>();

        for (int i=0;i<mTags.size();i++){
            if (mTags.get(i).mType.equals("TOP_TOPIC")|| mTags .get(i).mType.equals("TOPIC"))
                mList1.add(mTags.get(i));
			else
                mList2.add(mTags.get(i));
        }

        for (Tag tag : mList1)
            mTagsSory.add(tag);
        for (Tag tag : mList2)
            mTagsSory.add(tag);
        return mTagsSory;
    }

    /**
     * Sets the post shown in the header and triggers a rebind. This call is what makes the header
     * fill in.
     */
    public void AddPostInfo(Post post) {
		mCurrentPost = post;
		notifyDataSetChanged();
	}

	/**
	 * Replaces, rather than appends, the remark rows with a copy of the given list, so later
	 * changes to the caller's list do not reach the adapter.
	 */
	public void updateRemark(List<Remark> remarks) {
		mRemarks.clear();
		for (int i = 0; i < remarks.size(); i++)
			mRemarks.add(remarks.get(i));

		notifyDataSetChanged();
	}

	/**
	 * Increments the activity post's remark count, broadcasts "notifyPraise" with that post so
	 * other screens can refresh, and rebinds the header count.
	 */
	public void updateRemarkCount() {
		mActivity.post.mRemarkCount++;

		Intent i = new Intent("com.renralin.photo.notifyPraise");
		i.putExtra("post", mActivity.post);
		mActivity.sendBroadcast(i);

		notifyDataSetChanged();
	}

	/**
	 * Fetches up to 8 likers of the post and replaces the activity post's liker list with them. It
	 * then broadcasts "notifyPraise" with the updated post and rebinds so the header shows the new
	 * avatars.
	 */
	public void updatePraise(int postId) {
		MyRequestParams params = new MyRequestParams();
		params.put("id", postId);
		params.put("limit", 8);
		AsyncUtil.getInstance().get("post/saygoodcustomers",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							JSONArray data = response.getJSONArray("data");
							List<PersonInfo> persions = new ArrayList<PersonInfo>();

							// Each array element becomes one PersonInfo, in server order. A
							// malformed element stops the loop in the JSONException handler before
							// the list is stored.
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								final PersonInfo personInfo = new PersonInfo(
										jsonObject);
								persions.add(personInfo);
							}

							mActivity.post.saygoodcustomers = persions;

							Intent i = new Intent("com.renralin.photo.notifyPraise");
							i.putExtra("post", mActivity.post);
							mActivity.sendBroadcast(i);

							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reports a completed share to the server. Any successful response broadcasts "notifyTask"
	 * with the post id, and the response body is not read.
	 */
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
							Intent i = new Intent("com.renralin.photo.notifyTask");
							i.putExtra("postId", postId);
							mActivity.sendBroadcast(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Stores the colour value and rebinds the list.
	 */
	public void setFouseBg(String mBgcolor) {
		this.mBgcolor = mBgcolor;
		notifyDataSetChanged();
	}

	/**
	 * Releases the receiver registered in the constructor. It belongs in the owner's teardown and
	 * should run once, because unregistering a receiver that is no longer registered throws
	 * IllegalArgumentException.
	 */
	public void unregister() {
		mActivity.unregisterReceiver(mChangeInfo);
	}
}
