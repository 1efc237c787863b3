/*
 * Shows one video post with its remark list, plays its video and lets the viewer comment, reply,
 * praise, follow the owner, share and report. onCreate builds the views first, then requests the
 * post by id; when the request succeeds, jsonHandler replaces mCurrentPost, starts playback,
 * redraws the header through updatePostView and creates the RemarkManager that fills the remark
 * list. Every server call goes through AsyncUtil, and its handler updates mCurrentPost before
 * redrawing. Praise, focus and remark-count changes are also broadcast, and mChangeInfo applies
 * matching broadcasts back onto mCurrentPost, so this screen and others stay in sync.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.RemarkManager;
import com.renralin.photo.adapter.AvatarAdapter;
import com.renralin.photo.adapter.VideoRemarkAdapter;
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
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.widget.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.maning.mnvideoplayerlibrary.player.MNViderPlayer;
import com.umeng.analytics.MobclickAgent;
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

public class VideoDetailActivity extends Activity {

	private static final String TAG = "VideoDetailActivity";
	private Button mRemarkPublish;
	/**
	 * Never assigned in this class. It is read when replying: onActivityResult with request code 1
	 * uses its owner name, and the publish button sends its id as "atid" while needForme is true.
	 */
	public Remark remark;
	private VideoRemarkAdapter mRemarkAdapter;
	private XListView mRemarkList;
	private EditText mRemarkContent;
	/**
	 * Read from the "iscomment" extra. When it is false, the soft keyboard starts hidden.
	 */
	private boolean mIsComment = false;// 从评论按钮点来

	/**
	 * Starts as the "post" extra and is replaced by the server copy once the load succeeds. Click
	 * handlers read this field when clicked, so they always see the latest copy.
	 */
	public Post mCurrentPost;
	/**
	 * Stays null until the post load succeeds, which is why the refresh and load-more callbacks
	 * check for null.
	 */
	private RemarkManager mRemarkManager;
	private int mPostId;
	private Handler mHandler = new Handler();
	private Tag mTag;
	private LoadingDialog mLoadingDialog;
	private MNViderPlayer mnViderPlayer;
	/**
	 * Reply mode flag. It is set by the request-code-1 result, adds "atid" to the next comment and
	 * is cleared after a comment is accepted.
	 */
	public boolean needForme = false;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		mLoadingDialog = new LoadingDialog(this);
		ImageView mTopBackView = (ImageView) findViewById(R.id.id_back);
		mTopBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailActivity.this.finish();
			}
		});
		Intent intent = getIntent();
		// A missing extra counts as false, so the keyboard is hidden unless the screen was opened
		// from a comment button.
		mIsComment = intent.getBooleanExtra("iscomment", false);
		if (!mIsComment) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		mTag = (Tag) intent.getSerializableExtra("tag");
		// initView must run before getPostInfo, because jsonHandler writes into the header widgets
		// and the remark adapter it creates.
		initView();
		// Falls back to 0 when the caller passed no id. mPostId keeps this value for comment
		// requests and remark managers.
		int postId = intent.getIntExtra("id", 0);
		mCurrentPost = (Post) intent.getSerializableExtra("post");
		mPostId = postId;
		getPostInfo(postId);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renralin.photo.notifyPraise");
		intentFilter.addAction("com.renralin.photo.notifyFocus");
		intentFilter.addAction("com.renralin.photo.notifyNotTask");
		// On API 33 and above, a runtime receiver must declare its export state.
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which covers the ones
		// this activity sends itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mChangeInfo, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mChangeInfo, intentFilter);
		}
	}

	/**
	 * 赞等事件通知
	 */
	private void notifyPraise(Post post) {
		// Applies a praise or remark update only when the broadcast post has the same id. It
		// copies the liker list, count, praised flag and remark count without redrawing, because
		// updatePraise and updateRemarkCount redraw on their own after broadcasting.
		if (mCurrentPost.mId == post.mId) {
			mCurrentPost.saygoodcustomers = post.saygoodcustomers;
			mCurrentPost.mGood = post.mGood;
			mCurrentPost.mIssaygood = post.mIssaygood;
			mCurrentPost.mRemarkCount = post.mRemarkCount;
		}
	}

	/**
	 * Runs for a "notifyFocus" broadcast, including the one this screen sends after a successful
	 * follow. It marks the owner as followed and redraws, which switches the focus button
	 * background and lets the chat button open a chat.
	 */
	private void notifyFocus(int userId) {
		if (mCurrentPost.mOwner.mId == userId) {
			mCurrentPost.mIsFocus = true;
			mCurrentPost.mIsFocus = true;
			updatePostView();
		}
	}

	/**
	 * Handles the "notifyNotTask" action as an unfollow of the owner with that id, then redraws so
	 * the unfollowed background returns.
	 */
	private void notifyNotFocus(int userId) {
		if (mCurrentPost.mOwner.mId == userId) {
			mCurrentPost.mIsFocus = false;
			mCurrentPost.mIsFocus = false;
			updatePostView();
		}
	}

	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The actions match the three added to the filter in onCreate. A missing userId extra
			// arrives as -1.
			String action = intent.getAction();
			Log.d("iImage", "recevie notify");
			if (action.equals("com.renralin.photo.notifyPraise")) {
				Post post = (Post) intent.getSerializableExtra("post");
				notifyPraise(post);
			} else if (action.equals("com.renralin.photo.notifyFocus")) {
				int userId = intent.getIntExtra("userId", -1);
				notifyFocus(userId);
			} else if (action.equals("com.renralin.photo.notifyNotTask")) {
				int userId = intent.getIntExtra("userId", -1);
				notifyNotFocus(userId);
			}
		}
	};

	private void initView() {
		mnViderPlayer = (MNViderPlayer) findViewById(R.id.mn_videoplayer);
		// Text shown as the last refresh time after each pull.
		final String justInfo = getString(R.string.just);
		mRemarkList = (XListView) findViewById(R.id.remark_list);
		mRemarkList.setHeaderDividersEnabled(false);
		mRemarkList.setPullLoadEnable(true);
		mRemarkList.setXListViewListener(new XListView.IXListViewListener() {

			private void onLoad() {
				mRemarkList.stopRefresh();
				mRemarkList.stopLoadMore();
				mRemarkList.setRefreshTime(justInfo);
			}

			@Override
			public void onRefresh() {
				// Waits 2000 ms, then asks for remarks with true for a refresh. onLoad runs as
				// soon as getVideoRemark returns, which ends the pull indicator.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mRemarkManager != null) {
							mRemarkManager.getVideoRemark(mRemarkAdapter, true);
						}
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				// Same as refresh but passes false, so the manager is asked for the next batch
				// instead.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mRemarkManager != null) {
							mRemarkManager.getVideoRemark(mRemarkAdapter, false);
						}
						onLoad();
					}
				}, 2000);
			}
		});
		mRemarkAdapter = new VideoRemarkAdapter(this);
		mRemarkList.setAdapter(mRemarkAdapter);
		// The post header is inflated without a parent and added as a list header, so it scrolls
		// with the remarks. initHeadview binds its widgets and must run before any call to
		// updatePostView.
		headView = LayoutInflater.from(this).inflate(
				R.layout.item_video_post, null);
		initHeadview(headView);
		mRemarkList.addHeaderView(headView);
		mRemarkContent = (EditText) findViewById(R.id.id_comment_content);
		mRemarkPublish = (Button) findViewById(R.id.id_comment_send);
		mRemarkPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the trimmed text before anything else. Empty text shows one toast and
				// more than 140 characters shows another, so 140 characters pass and 141 are
				// refused. Users who are not logged in are stopped before any request.
				String commentContent = mRemarkContent.getText().toString()
						.trim();
				if (commentContent.length() == 0) {
					String info = getString(R.string.comment_content_empty);
					Toast.makeText(VideoDetailActivity.this, info,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (commentContent.length() > 140) {
					String info = getString(R.string.comment_too_long);
					Toast.makeText(VideoDetailActivity.this, info,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Utils.hasLogin(VideoDetailActivity.this)) {
					return;
				}

				// The dialog cannot be cancelled while the send is in flight. Every response path
				// below dismisses it.
				if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
					mLoadingDialog.setCancelable(false);
					mLoadingDialog.setText("发送中…");
					mLoadingDialog.show();
				}
				MyRequestParams params = new MyRequestParams();
				params.put("id", mPostId);
				params.put("sessionKey", PhotoApplication.sessionKey);
				params.put("remark", commentContent);
				// Adds the id of the remark being replied to, only in reply mode.
				if (needForme == true) {
					params.put("atid", remark.mId);
				}
				AsyncUtil.getInstance().get("post/addremark", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								try {
									int resultCode = response
											.getInt("resultCode");
									String result = response
											.getString("result");
									// On success the input is cleared and reply mode ends. After
									// 1000 ms the remark count is raised by one and a new
									// RemarkManager reloads the list from the start. The server's
									// result text is shown as a toast for any resultCode.
									if (resultCode == 0) {
										mRemarkContent.clearFocus();
										mRemarkContent.setText("");
										needForme = false;
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												updateRemarkCount();
												RemarkManager remarkManager = new RemarkManager(
														mPostId);
												remarkManager
														.getVideoRemark(
																mRemarkAdapter,
																true);
											}
										}, 1000);
									}
									if (mLoadingDialog != null) {
										mLoadingDialog.dismiss();
									}
									Toast.makeText(VideoDetailActivity.this,
											result, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									// A malformed response still closes the dialog so the screen
									// is not left blocked.
									if (mLoadingDialog != null) {
										mLoadingDialog.dismiss();
									}
									e.printStackTrace();
								}
							}

							// Both failure overloads exist because the library calls one for a
							// JSON error body and the other for a plain-text body. Each only
							// closes the dialog.
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
								}
							}
						});
			}
		});
		// Only a screen opened with a tag gets its colours. This runs after mRemarkAdapter is
		// created because initViewBg passes the colour to it.
		if (mTag != null) {
			initViewBg();
		}
	}

	/**
	 * Header widgets bound once in initHeadview and refilled by every updatePostView call.
	 */
	private CircleImageView imageAvator;
	private TextView name;
	private TextView level;
	private TextView post_pubdate;
	private Button btnAddFocus;
	private Button btnChat;
	private TextView content;
	private LinearLayout praiseContainer;
	private GridView gvPraiseList;

	private TextView tvPraise;
	private TextView tvComment;
	private TextView tvShare;
	private TextView tMore;
	private LinearLayout linearLayout1;

	private void initHeadview(View itemView) {
		imageAvator = (CircleImageView) itemView
				.findViewById(R.id.id_owner_avatar);
		name = (TextView) itemView.findViewById(R.id.id_owner_name);
		level = (TextView) itemView.findViewById(R.id.id_owner_level);
		post_pubdate = (TextView) itemView.findViewById(R.id.id_owner_pubdate);
		btnAddFocus = (Button) itemView.findViewById(R.id.id_focus);
		btnChat = (Button) itemView.findViewById(R.id.id_private_letter);
		content = (TextView) itemView.findViewById(R.id.id_post_content);
		praiseContainer = (LinearLayout) itemView.findViewById(R.id.l11);
		gvPraiseList = (GridView) itemView.findViewById(R.id.id_post_praise_list);
		tvPraise = (TextView) itemView.findViewById(R.id.id_post_praise);
		tvComment = (TextView) itemView.findViewById(R.id.id_post_comment);
		tvShare = (TextView) itemView.findViewById(R.id.id_post_share);
		tMore = (TextView) itemView.findViewById(R.id.tMore);
		linearLayout1 = (LinearLayout) itemView.findViewById(R.id.id_post_tags);
		// mnViderPlayer was already found in initView, so its listeners can be attached here.
		initPlayer();
	}

	private void initPlayer() {
		// Both monitors are turned on so the player can report network changes through the
		// listener below.
		mnViderPlayer.setIsNeedBatteryListen(true);
		mnViderPlayer.setIsNeedNetChangeListen(true);
		mnViderPlayer
				.setOnCompletionListener(new MNViderPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						Log.i(TAG, "播放完成----");
					}
				});

		mnViderPlayer
				.setOnNetChangeListener(new MNViderPlayer.OnNetChangeListener() {
					@Override
					public void onWifi(MediaPlayer mediaPlayer) {

					}

					@Override
					public void onMobile(MediaPlayer mediaPlayer) {
						// Warns when playback switches to a mobile network. The Wi-Fi callback
						// does nothing.
						Toast.makeText(VideoDetailActivity.this,
								"请注意,当前网络状态切换为3G/4G网络", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onNoAvailable(MediaPlayer mediaPlayer) {
						Toast.makeText(VideoDetailActivity.this,
								"当前网络不可用,检查网络设置", Toast.LENGTH_LONG).show();

					}
				});
	}

	/**
	 * Redraws the whole header from mCurrentPost and attaches fresh click listeners each time. It
	 * is called after the load, after focus broadcasts, and after praise and remark updates, so
	 * each listener reads the post as it is when clicked.
	 */
	private void updatePostView() {
		String thumbUrl = mCurrentPost.mOwner.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvator);
		imageAvator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping your own avatar opens your profile. Any other owner opens
				// UserDetailActivity with that owner's id.
				if (mCurrentPost.mOwner.mId == PhotoApplication.myId) {
					Intent intent = new Intent(VideoDetailActivity.this,
							MyActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(VideoDetailActivity.this,
							UserDetailActivity.class);
					intent.putExtra("id", mCurrentPost.mOwner.mId);
					startActivity(intent);
				}
			}
		});
		name.setText(mCurrentPost.mOwner.mName);
		level.setText(mCurrentPost.mOwner.mLevel);
		// setText resets the line each time, so repeated redraws do not pile up appended text. The
		// text "null" is treated as no location. With a non-empty distance the line becomes date,
		// two spaces, 距离, the distance, "/" and the location; without one it becomes date, two
		// spaces and the location.
		post_pubdate.setText(Utils.genDisplayDate(this, mCurrentPost.mPubdate));
		if (!TextUtils.isEmpty(mCurrentPost.mLocation)
				&& !mCurrentPost.mLocation.equals("null")) {
			String distance = Utils.genDistance(mCurrentPost.mLatitude,
					mCurrentPost.mLongitude, this);
			// 距离＋所在地
			if (StringUtil.isNotEmpty(distance)) {
				post_pubdate.append("  " + "距离" + distance + "/"
						+ mCurrentPost.mLocation);
			} else {
				post_pubdate.append("  " + mCurrentPost.mLocation);
			}
		} else {
			post_pubdate.append("");
		}

		// 聊天 关注
		if (PhotoApplication.myId == mCurrentPost.mOwner.mId) {
			btnChat.setVisibility(View.INVISIBLE);
			btnAddFocus.setVisibility(View.INVISIBLE);// 不显示
		} else {
			btnChat.setVisibility(View.VISIBLE);
			btnAddFocus.setVisibility(View.VISIBLE);
			if (mCurrentPost.mIsFocus) {
				btnAddFocus
						.setBackgroundResource(R.drawable.follow_transparent1);
			} else {
				btnAddFocus
						.setBackgroundResource(R.drawable.nofollow_transparent1);
			}

			btnChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.hasLogin(VideoDetailActivity.this)) {
						return;
					}
					// A private message opens only if you already follow the owner. Otherwise the
					// private_msg text is shown.
					if (mCurrentPost.mIsFocus) {
						Intent intent = new Intent(VideoDetailActivity.this,
								ChatActivity.class);
						intent.putExtra("id", mCurrentPost.mOwner.mId);
						intent.putExtra("name", mCurrentPost.mOwner.mName);
						startActivity(intent);
					} else {
						String info = getString(R.string.private_msg);
						Toast.makeText(VideoDetailActivity.this, info,
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 添加关注
			btnAddFocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking only does something while the owner is not followed; this screen
					// offers no unfollow. On success it sets the followed background and flag,
					// sends the FocusManager intent, then sends "notifyFocus", which also reaches
					// this activity's receiver and redraws the header.
					final Button btnAddFocus = (Button) v;
					// 未点关注
					if (!mCurrentPost.mIsFocus) {
						if (!Utils.hasLogin(VideoDetailActivity.this)) {
							return;
						}
						MyRequestParams params = new MyRequestParams();
						params.put("id", mCurrentPost.mOwner.mId);
						params.put("sessionKey", PhotoApplication.sessionKey);
						AsyncUtil.getInstance().get("customer/focus", params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										Log.d(TAG, response.toString());
										try {
											int resultCode = response
													.getInt("resultCode");
											if (resultCode == 0) {
												btnAddFocus
														.setBackgroundResource(R.drawable.follow_transparent1);
												mCurrentPost.mIsFocus = true;
												// 增加关注数量任务
												Intent intent = FocusManager
														.addFocusIntent(mCurrentPost.mOwner.mId);
												sendBroadcast(intent);
												// 更新自己
												Intent i = new Intent(
														"com.renralin.photo.notifyFocus");
												i.putExtra("userId",
														mCurrentPost.mOwner.mId);
												sendBroadcast(i);
											}
											String result = response
													.getString("result");
											Toast.makeText(
													VideoDetailActivity.this,
													result, Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}
			});
		}

		content.setText(mCurrentPost.mText);
		// Posts without text hide the content view so it takes no space.
		if (mCurrentPost.mText == null || mCurrentPost.mText.length() == 0) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
		}

		// 赞列表
		if (mCurrentPost.saygoodcustomers != null
				&& mCurrentPost.saygoodcustomers.size() > 0) {
			praiseContainer.setVisibility(View.VISIBLE);
			gvPraiseList.setClickable(false);
			gvPraiseList.setPressed(false);

			// 测算gridview宽度
			int size = mCurrentPost.saygoodcustomers.size();
			int GridViewWidth = (int) (size * (36 + 10) * PhotoApplication.density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					GridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			gvPraiseList.setLayoutParams(params);
			int itemWidth = (int) (36 * PhotoApplication.density);
			gvPraiseList.setColumnWidth(itemWidth);
			gvPraiseList.setStretchMode(GridView.NO_STRETCH);
			gvPraiseList.setNumColumns(size); // 设置列数量=列表集合数
			gvPraiseList.setVisibility(View.VISIBLE);

			AvatarAdapter imageAdapter = new AvatarAdapter(this);
			imageAdapter.update(mCurrentPost.saygoodcustomers);
			gvPraiseList.setAdapter(imageAdapter);
			gvPraiseList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Expects each avatar view's tag to be the liker's id as an Integer.
							// Your own id opens your profile; any other id opens that user's page.
							int personId = (Integer) view.getTag();
							if (personId == PhotoApplication.myId) {
								Intent intent = new Intent(
										VideoDetailActivity.this,
										MyActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										VideoDetailActivity.this,
										UserDetailActivity.class);
								intent.putExtra("id", personId);
								startActivity(intent);
							}

						}
					});
		} else {
			praiseContainer.setVisibility(View.GONE);
		}

		tvPraise.setText(String.valueOf(mCurrentPost.mGood));
		if (mCurrentPost.mIssaygood) {
			tvPraise.setBackgroundResource(R.drawable.praise_push);
		} else {
			tvPraise.setBackgroundResource(R.drawable.praise_normal);
		}
		// 点赞
		tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.hasLogin(VideoDetailActivity.this)) {
					return;
				}
				// Shows the pressed state at once, before the request. The count itself changes
				// only when the server answers.
				tvPraise.setText(String.valueOf(mCurrentPost.mGood));
				tvPraise.setBackgroundResource(R.drawable.praise_push);

				MyRequestParams params = new MyRequestParams();
				params.put("sessionKey", PhotoApplication.sessionKey);
				params.put("id", mCurrentPost.mId);
				AsyncUtil.getInstance().get("post/good", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									int resultCode = response
											.getInt("resultCode");
									// Code 0 stores the new count and the praised flag, then
									// updatePraise reloads the liker list and redraws. Code 202
									// means this user already praised the post. Any other code, or
									// either failure, restores the normal background unless the
									// post was already praised.
									if (resultCode == 0) {
										JSONObject obj = response
												.getJSONObject("data");
										int goodCount = obj.getInt("good");
										mCurrentPost.mGood = goodCount;
										mCurrentPost.mIssaygood = true;
										mCurrentPost.mGood = goodCount;
										mCurrentPost.mIssaygood = true;
										updatePraise(mCurrentPost.mId);
									} else if (resultCode == 202) {
										String info = getString(R.string.has_praised);
										Toast.makeText(
												VideoDetailActivity.this, info,
												Toast.LENGTH_LONG).show();
									} else {
										if (!mCurrentPost.mIssaygood)
											tvPraise.setBackgroundResource(R.drawable.praise_normal);
										String info = getString(R.string.unknown_error);
										Toast.makeText(
												VideoDetailActivity.this, info,
												Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								if (!mCurrentPost.mIssaygood)
									tvPraise.setBackgroundResource(R.drawable.praise_normal);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								if (!mCurrentPost.mIssaygood)
									tvPraise.setBackgroundResource(R.drawable.praise_normal);
							}
						});
			}
		});

		// 评论
		tvComment.setText(String.valueOf(mCurrentPost.mRemarkCount));
		tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRemark();
			}
		});

		// 分享
		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 登录检测
				if (!Utils.hasLogin(VideoDetailActivity.this)) {
					return;
				}

				// Every platform gets the same title, text, link and image. The image is the first
				// entry of mUrls passed through Utils.genUrl with mIsLocal, and the link is the
				// host plus site/post?id= and the post id.
				String shareTitle = "" + mCurrentPost.mText;
				String title = "i照片，不只照片好玩";
				String targetUrl = Constants.getHost() + "site/post?id="
						+ mCurrentPost.mId;

				// 微信分享
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setTitle(title);
				weixinContent.setShareContent(shareTitle);
				weixinContent.setTargetUrl(targetUrl);
				weixinContent.setShareImage(new UMImage(
						VideoDetailActivity.this, Utils.genUrl(
								mCurrentPost.mUrls.get(0),
								mCurrentPost.mIsLocal)));
				PhotoApplication.mController.setShareMedia(weixinContent);

				// 朋友圈分享
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareTitle);
				circleMedia.setTitle(title);
				circleMedia.setShareImage(new UMImage(
						VideoDetailActivity.this, Utils.genUrl(
								mCurrentPost.mUrls.get(0),
								mCurrentPost.mIsLocal)));
				circleMedia.setTargetUrl(targetUrl);
				PhotoApplication.mController.setShareMedia(circleMedia);

				// QQ分享
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(shareTitle);
				qqShareContent.setTitle(title);
				qqShareContent.setShareImage(new UMImage(
						VideoDetailActivity.this, Utils.genUrl(
								mCurrentPost.mUrls.get(0),
								mCurrentPost.mIsLocal)));
				qqShareContent.setTargetUrl(targetUrl);
				PhotoApplication.mController.setShareMedia(qqShareContent);

				// QQ空间分享
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(shareTitle);
				qzone.setTargetUrl(targetUrl);
				qzone.setTitle(title);
				qzone.setShareImage(new UMImage(VideoDetailActivity.this,
						Utils.genUrl(mCurrentPost.mUrls.get(0),
								mCurrentPost.mIsLocal)));
				PhotoApplication.mController.setShareMedia(qzone);

				// 设置分享图片
				PhotoApplication.mController
						.setShareMedia(new UMImage(VideoDetailActivity.this,
								Utils.genUrl(mCurrentPost.mUrls.get(0),
										mCurrentPost.mIsLocal)));

				// 设置分享内容
				PhotoApplication.mController.setShareContent(shareTitle + ", "
						+ targetUrl);
				PhotoApplication.mController.openShare(
						VideoDetailActivity.this,
						new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								// Only a successful share is reported to the server through share.
								if (eCode == StatusCode.ST_CODE_SUCCESSED) {
									share(mCurrentPost.mId);
								}
							}
						});
			}
		});

		tMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 举报
				Photo.choice(VideoDetailActivity.this, "举报不良内容",
						"" + mCurrentPost.mId, 91);
			}
		});

		// Clearing the old views first keeps repeated redraws from duplicating tags. Topic tags
		// come first through getTagsSort. Every tag after the first gets a 15 px left margin.
		if (mCurrentPost.mTags.size() > 0) {
			linearLayout1.setVisibility(View.VISIBLE);
			linearLayout1.removeAllViews();
			ArrayList<Tag> mTagsSort = getTagsSort(mCurrentPost.mTags);
			for (int i = 0; i < mTagsSort.size(); i++) {
				TextView textView = new TextView(this);
				if (i > 0) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(15, 0, 0, 0);
					textView.setLayoutParams(lp);
				}
				textView.setPadding(10, 10, 10, 10);
				textView.setText("#" + mTagsSort.get(i).mName);
				textView.setBackgroundColor(getResources().getColor(
						R.color.back_ground));
				// TOP_TOPIC and TOPIC tags are coloured and open PhotoTopicActivity with the tag
				// and its id. Other tags are gray and do nothing when tapped.
				if ((mTagsSort.get(i).mType.equals("TOP_TOPIC"))
						|| (mTagsSort.get(i).mType.equals("TOPIC"))) {
					textView.setTextColor(getResources().getColor(R.color.c1));
					textView.setTag(mTagsSort.get(i));
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Tag mTag = (Tag) v.getTag();
							Intent intent = new Intent(VideoDetailActivity.this,
									PhotoTopicActivity.class);
							intent.putExtra("tag_id", mTag.mId);
							intent.putExtra("tag", mTag);
							startActivity(intent);
						}
					});

				} else {
					textView.setTextColor(getResources().getColor(
							R.color.deep_gray));
				}
				linearLayout1.addView(textView);
			}
		} else {
			linearLayout1.setVisibility(View.GONE);
		}

	}

	/**
	 * An empty or missing colour falls back to light_blue for the send button and top bar.
	 * Otherwise mBgcolor must be hex digits without "#" that Color.parseColor accepts: "FF8800"
	 * becomes "#FF8800". Only the custom-colour branch passes the colour to the remark adapter.
	 */
	private void initViewBg() {
		if ((mTag.mBgcolor == null) || (mTag.mBgcolor.length() == 0)) {
			mRemarkPublish
					.setBackgroundColor(getResources().getColor(
							R.color.light_blue));
			findViewById(R.id.top_bar).setBackgroundColor(
					getResources().getColor(R.color.light_blue));
		} else {
			mRemarkPublish.setBackgroundColor(Color.parseColor("#"
					+ mTag.mBgcolor));
			findViewById(R.id.top_bar).setBackgroundColor(
					Color.parseColor("#" + mTag.mBgcolor));
			mRemarkAdapter.setFouseBg(mTag.mBgcolor);
		}
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("iphoto", "home result...");
		// Only RESULT_OK results are handled. Request 91 sends the reported id to post/report.
		// optInt defaults to -1, so a response with no resultCode shows the server's result text
		// instead of the thanks message.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 91) {
				String tag = data.getStringExtra("tag");
				MyRequestParams params = new MyRequestParams();
				params.put("id", tag);
				AsyncUtil.getInstance().get("post/report", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, "onSuccess" + response.toString());
								if (response.optInt("resultCode", -1) == 0) {
									Photo.Toast(VideoDetailActivity.this, "举报成功! 感谢您的鉴定!");
								} else {
									Photo.Toast(VideoDetailActivity.this,
											response.optString("result"));
								}
							}
						});
			}
			// Request 1 starts reply mode: the box is filled with "@name: ", the cursor is placed
			// at the end and the keyboard is opened.
			if (requestCode == 1) {// 为评论
				needForme = true;
				mRemarkContent.setText("@" + remark.mOwner.mName + ": ");
				mRemarkContent.setSelection(mRemarkContent.getText().length());
				showRemark();
			}
		}
	}

	/**
	 * Handles the post load. Code 0 replaces mCurrentPost with the parsed post, plays the video
	 * only when its address is not empty, redraws the header, then creates mRemarkManager and
	 * loads the first remarks. Any other code shows the server's result text.
	 */
	private JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.d(TAG, response.toString());
			try {
				int resultCode = response.getInt("resultCode");
				String result = response.getString("result");
				if (resultCode == 0) {
					JSONObject jsonPost = response.getJSONObject("data");
					mCurrentPost = new Post(jsonPost);
					if (StringUtil.isNotEmpty(mCurrentPost.mVideo)) {
						mnViderPlayer.playVideo(mCurrentPost.mVideo,
								"" + mCurrentPost.mText);
					}
					updatePostView();
					mRemarkManager = new RemarkManager(mPostId);
					mRemarkManager.getVideoRemark(mRemarkAdapter, true);
				} else {
					Toast.makeText(VideoDetailActivity.this, result,
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The session key is sent only when one exists, so users who are not logged in can still load
	 * the post.
	 */
	private void getPostInfo(int postId) {
		MyRequestParams params = new MyRequestParams();
		params.add("id", String.valueOf(postId));
		if (PhotoApplication.sessionKey.length() > 0) {
			params.add("sessionKey", PhotoApplication.sessionKey);
		}
		AsyncUtil.getInstance().get("post", params, jsonHandler);
	}

	/**
	 * requestFocus points the keyboard at the remark box. toggleSoftInput flips the keyboard
	 * state, which shows it when it is hidden.
	 */
	public void showRemark() {
		// 显示输入框
		mRemarkContent.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pausing the video when the screen loses focus stops playback in the background.
		mnViderPlayer.pauseVideo();
	}

	@Override
	public void onBackPressed() {
		// In fullscreen, Back first returns the player to portrait. Only a second press leaves the
		// screen.
		if (mnViderPlayer.isFullScreen()) {
			mnViderPlayer.setOrientationPortrait();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The player is released and nulled before super.onDestroy. The receiver registered in
		// onCreate is removed last.
		if (mnViderPlayer != null) {
			mnViderPlayer.destroyVideo();
			mnViderPlayer = null;
		}
		super.onDestroy();
		unregisterReceiver(mChangeInfo);
	}

	/**
	 * Splits the tags into two groups while keeping their order within each group: TOP_TOPIC and
	 * TOPIC tags first, then the rest. For example [A OTHER, B TOPIC, C TOP_TOPIC] becomes [B, C,
	 * A]. Each tag's mType must be non-null for equals to be called on it.
	 */
	private ArrayList<Tag> getTagsSort(List<Tag> mTags) {
		ArrayList<Tag> mList1 = new ArrayList<>();
		ArrayList<Tag> mList2 = new ArrayList<>();
		ArrayList<Tag> mTagsSory = new ArrayList<>();
		for (int i = 0; i < mTags.size(); i++) {
			if ((mTags.get(i).mType.equals("TOP_TOPIC"))
					|| (mTags.get(i).mType.equals("TOPIC"))) {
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

	/**
	 * 更新赞
	 */
	public void updatePraise(int postId) {
		MyRequestParams params = new MyRequestParams();
		params.put("id", postId);
		// Asks for at most 8 likers, which caps the width of the grid in updatePostView. The reply
		// replaces the stored list.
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
							mCurrentPost.saygoodcustomers = persions;

							// The broadcast carries the whole post so other screens can copy the
							// new likers and count. This activity's receiver gets it too, and then
							// updatePostView redraws.
							Intent i = new Intent(
									"com.renralin.photo.notifyPraise");
							i.putExtra("post", mCurrentPost);
							sendBroadcast(i);
							updatePostView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 分享完成后调用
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
							Intent i = new Intent(
									"com.renralin.photo.notifyTask");
							i.putExtra("postId", postId);
							sendBroadcast(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 更新评论数量
	 */
	public void updateRemarkCount() {
		// Raises the count by one on the device instead of reloading the post. It then broadcasts
		// the post so other screens match, and redraws the header.
		mCurrentPost.mRemarkCount += 1;
		Intent i = new Intent("com.renralin.photo.notifyPraise");
		i.putExtra("post", mCurrentPost);
		sendBroadcast(i);
		updatePostView();
	}
}
