/*
 * Drives the post-detail list. Row 0 is the post itself, built from mCurrentPost plus the praise
 * list and comment count held on the activity's post, and every later row is one remark. Follow,
 * praise, praise-list reload and share requests go through AsyncUtil. Their results update the
 * shared post objects, are announced to other screens by broadcast intents, and end in
 * notifyDataSetChanged, which rebinds row 0. The constructor registers mChangeInfo on the
 * activity, so follow changes made elsewhere also redraw this list.
 */
package com.renralin.photo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.FocusManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Remark;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkAdapter extends BaseAdapter {
	private static final String TAG = "RemarkAdapter";
	private List<Remark> mRemarks;
	  /**
	   * Null until AddPostInfo is called. While it is null, getView returns the post row without
	   * binding any post data.
	   */
	  public  Post mCurrentPost;
	private final PhotoDetailActivity mActivity;
	private LayoutInflater mInflater;
	private AvatarAdapter mCurrentAvatar;
	/**
	 * The single post-row view, inflated on first request and returned for position 0 on every
	 * call, whatever convertView holds.
	 */
	private View postView;
	
	/**
	 * Registered on the activity in the constructor. It handles only
	 * "com.renralin.photo.notifyNotTask": it clears the follow flag when that user owns the shown post,
	 * and refreshes the list either way.
	 */
	public BroadcastReceiver mChangeInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("iImage", "recevie notify");
			if (action.equals("com.renralin.photo.notifyNotTask")) {
				int userId = intent.getIntExtra("userId", -1);
				// A missing userId extra gives -1, which clears the flag only for an owner whose
				// id is -1.
				if(mCurrentPost != null && mCurrentPost.mOwner.mId==userId){
					mCurrentPost.mIsFocus=false;
				}
				RemarkAdapter.this.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Each instance registers mChangeInfo on the activity, so the receiver's lifetime follows that
	 * registration rather than the adapter.
	 */
	public RemarkAdapter(PhotoDetailActivity curActivity) {
		mRemarks = new ArrayList<Remark>();
		mCurrentPost=null;
		postView = null;
		mActivity = curActivity;
		mCurrentAvatar = new AvatarAdapter(mActivity);
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renralin.photo.notifyNotTask");
		mActivity.registerReceiver(mChangeInfo, intentFilter);
	}

	@Override
	public int getCount() {
		// One extra row for the post header: with no remarks the count is 1 and position 0 is
		// still the post.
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
		View itemView;
		if (position == 0) {
			if(postView==null){
				postView = mInflater.inflate(R.layout.item_post, null);
			}
			if (mCurrentPost != null) {
				updatePostView(postView);
			}
			itemView=postView;
		} else {
			// Remark rows ignore convertView and inflate anew on each call. This also stops the
			// cached postView, which can come back as convertView, from being rebound as a remark.
			// Position 1 maps to mRemarks.get(0).
			itemView = mInflater.inflate(R.layout.item_remark, null);
			updateRemarkView(itemView, mRemarks.get(position - 1));
		}

		return itemView;
	}

	/**
	 * Binds one remark's owner avatar, level, name, text and display date. Tapping the avatar
	 * opens UserDetailActivity with the owner's id under "id".
	 */
	private void updateRemarkView(View itemView, final Remark remark) {
		CircleImageView civAvatar = (CircleImageView) itemView.findViewById(R.id.id_owner_avatar);
		String urAvatar = remark.mOwner.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(urAvatar, civAvatar);
		civAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, UserDetailActivity.class);
				intent.putExtra("id", remark.mOwner.mId);
				mActivity.startActivity(intent);
			}
		});

		TextView tvOwnerLevel = (TextView) itemView.findViewById(R.id.id_owner_level);
		tvOwnerLevel.setText(remark.mOwner.mLevel);

		TextView tvOwnerName = (TextView) itemView.findViewById(R.id.id_owner_name);
		tvOwnerName.setText(remark.mOwner.mName);

		TextView remarkInfo = (TextView) itemView.findViewById(R.id.id_remark);
		remarkInfo.setText(remark.mRemark);

		TextView createTime = (TextView) itemView.findViewById(R.id.id_remark_createtime);
		createTime.setText(Utils.genDisplayDate(mActivity, remark.mCreateTime));

	}

	/**
	 * Rebinds the whole post row on every redraw and needs mCurrentPost non-null. Praise avatars
	 * and the comment count are read from mActivity.post, while every other field comes from
	 * mCurrentPost, so both must be set.
	 */
	private void updatePostView(View itemView) {
		CircleImageView imageAvator = (CircleImageView) itemView.findViewById(R.id.id_owner_avatar);
		String thumbUrl = mCurrentPost.mOwner.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvator);
		imageAvator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, UserDetailActivity.class);
				intent.putExtra("id", mCurrentPost.mOwner.mId);
				mActivity.startActivity(intent);
			}
		});

		TextView name = (TextView) itemView.findViewById(R.id.id_owner_name);
		name.setText(mCurrentPost.mOwner.mName);

		TextView level = (TextView) itemView.findViewById(R.id.id_owner_level);
		level.setText(mCurrentPost.mOwner.mLevel);

		TextView post_pubdate = (TextView) itemView.findViewById(R.id.id_owner_pubdate);
		post_pubdate.setText(Utils.genDisplayDate(mActivity, mCurrentPost.mPubdate));

		final Button btnAddFocus = (Button) itemView.findViewById(R.id.id_focus);
		// The viewer cannot follow their own post's owner, so the button is hidden when the ids
		// match.
		if (PhotoApplication.myId == mCurrentPost.mOwner.mId) {
			btnAddFocus.setVisibility(View.GONE);
		} else {
			btnAddFocus.setVisibility(View.VISIBLE);
			int light_blue = mActivity.getResources().getColor(R.color.light_blue);
			final int deep_gray = mActivity.getResources().getColor(R.color.deep_gray);

			if (mCurrentPost.mIsFocus) {
				btnAddFocus.setText(mActivity.getString(R.string.has_focus));
				btnAddFocus.setBackgroundColor(deep_gray);
			} else {
				btnAddFocus.setText(mActivity.getString(R.string.add_focus));
				btnAddFocus.setBackgroundColor(light_blue);
			}

			// Acts only when not yet following and logged in. While following, a tap does nothing.
			btnAddFocus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Button btnAddFocus = (Button) v;
					if (!mCurrentPost.mIsFocus) {
						if(Utils.hasLogin(mActivity)){
							  MyRequestParams params =new MyRequestParams();
							  params.put("id", mCurrentPost.mOwner.mId);
							  params.put("sessionKey", PhotoApplication.sessionKey);
							AsyncUtil.getInstance().get("customer/focus",params,new JsonHttpResponseHandler(){
									public void onSuccess(int statusCode, Header[] headers,
											JSONObject response) {
										String s = response.toString();
										Log.d(TAG, s);
										try {
											int resultCode = response.getInt("resultCode");
											// Result code 0 means the follow succeeded. The
											// button, the flag and two broadcasts (the
											// FocusManager intent and "notifyFocus" with the owner
											// id) all happen only then.
											if(resultCode==0){
												btnAddFocus.setText(mActivity.getString(R.string.has_focus));
												btnAddFocus.setBackgroundColor(deep_gray);
												
												mCurrentPost.mIsFocus = true;
												Intent intent = FocusManager.addFocusIntent(mCurrentPost.mOwner.mId);
												mActivity.sendBroadcast(intent);
												
												Intent i2 = new Intent("com.renralin.photo.notifyFocus");
												i2.putExtra("userId", mCurrentPost.mOwner.mId);
												mActivity.sendBroadcast(i2);
											}
											// The server's result text is shown for every result
											// code. A missing "result" key throws and is caught,
											// so no toast appears.
											String result = response.getString("result");
											Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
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

		// 文章图片
		if (mCurrentPost.mUrls.size() > 0) {
			// The large image appears only when the post has at least one URL. It is sized from
			// the post's max/min width and height and first shows mUrls.get(0).
			final ImageView postImage = (ImageView) itemView.findViewById(R.id.id_post_image);
			LinearLayout.LayoutParams layoutParams = Utils.getImageParams(mCurrentPost.mMaxWidth, mCurrentPost.mMinWidth,
					mCurrentPost.mMaxHeight, mCurrentPost.mMinHeight);
			postImage.setLayoutParams(layoutParams);
			postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String url = Utils.genUrl(mCurrentPost.mUrls.get(0), mCurrentPost.mIsLocal);
			PhotoApplication.mImageLoader.displayImage(url, postImage);

			// 文章所有图片
			if (mCurrentPost.mThumbUrls.size() > 0) {
				NoScrollGridView allPostImages = (NoScrollGridView) itemView.findViewById(R.id.id_post_all_images);
				// The thumbnail strip appears only with more than one thumbnail. With exactly one
				// it is hidden, and with none its visibility is left as it was.
				if (mCurrentPost.mThumbUrls.size() > 1) {

					int size = mCurrentPost.mUrls.size();
					// Width is 65 dp per image: a 55 dp column plus 10 px spacing. For example, 3
					// images at density 2 give 3*65*2 = 390 px wide and 110 px columns. The count
					// comes from mUrls, not mThumbUrls.
					int GridViewWidth = (int) (size * 65 * PhotoApplication.density);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GridViewWidth, LinearLayout.LayoutParams.FILL_PARENT);
					allPostImages.setLayoutParams(params);
					int itemWidth = (int) (55 * PhotoApplication.density);
					allPostImages.setColumnWidth(itemWidth);
					allPostImages.setHorizontalSpacing(10);
					allPostImages.setStretchMode(GridView.NO_STRETCH);
					allPostImages.setNumColumns(size);
					allPostImages.setVisibility(View.VISIBLE);
					final ThumbPhotoAdapter imageAdapter = new ThumbPhotoAdapter(mActivity, mCurrentPost.mThumbUrls,
							mCurrentPost.mIsLocal, 0);

					allPostImages.setAdapter(imageAdapter);
					allPostImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Highlights the tapped thumbnail, then swaps the large image to the
							// URL at the same index, so mUrls and mThumbUrls must line up by
							// position.
							imageAdapter.setSelection(position);
							imageAdapter.notifyDataSetChanged();

							// 已经显示的大图进行更新
							final String url = Utils.genUrl(mCurrentPost.mUrls.get(position), mCurrentPost.mIsLocal);
							PhotoApplication.mImageLoader.displayImage(url, postImage);
						}
					});
				} else {
					allPostImages.setVisibility(View.GONE);
				}
			}
		}

		TextView tvContent = (TextView) itemView.findViewById(R.id.id_post_content);
		tvContent.setText(mCurrentPost.mText);
		if (mCurrentPost.mText != null && mCurrentPost.mText.length() != 0) {
			tvContent.setVisibility(View.VISIBLE);
		} else {
			tvContent.setVisibility(View.GONE);
		}

		// Each praising user gets 46 dp of strip width and a 36 dp column. For example, 4 users at
		// density 1.5 give 276 px. An empty or null list leaves the grid's visibility unchanged.
		if (mActivity.post.saygoodcustomers != null && mActivity.post.saygoodcustomers.size() > 0) {
			GridView gvPraiseList = (GridView) itemView.findViewById(R.id.id_post_praise_list);
			int size = mActivity.post.saygoodcustomers.size();
			int GridViewWidth = (int) (size * 46 * PhotoApplication.density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GridViewWidth, LinearLayout.LayoutParams.FILL_PARENT);
			gvPraiseList.setLayoutParams(params);
			int itemWidth = (int) (36 * PhotoApplication.density);
			gvPraiseList.setColumnWidth(itemWidth);
			gvPraiseList.setStretchMode(GridView.NO_STRETCH);
			gvPraiseList.setNumColumns(size);
			gvPraiseList.setVisibility(View.VISIBLE);
			// 点赞用户头像
			final AvatarAdapter imageAdapter = new AvatarAdapter(mActivity);
			imageAdapter.update(mActivity.post.saygoodcustomers);
			gvPraiseList.setAdapter(imageAdapter);
			gvPraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mActivity, UserDetailActivity.class);
					// The person id comes from the clicked cell's tag, which must hold an Integer.
					int personId = (Integer) view.getTag();
					intent.putExtra("id", personId);
					mActivity.startActivity(intent);
				}
			});
		}

		final TextView tvPraise = (TextView) itemView.findViewById(R.id.id_post_praise);
		tvPraise.setText(((Integer) mCurrentPost.mGood).toString());
		if (mCurrentPost.mIssaygood) {
			tvPraise.setBackgroundResource(R.drawable.praise_push);
		} else {
			tvPraise.setBackgroundResource(R.drawable.praise_normal);
		}
		// The praise is shown pressed before the request returns. Code 0 stores the new count and
		// flag on both mCurrentPost and mActivity.post, then reloads the praiser list. Code 202
		// keeps the pressed look and shows the already-praised message. Any other code, or a
		// network failure, restores the normal look only if the post was not already praised.
		tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.hasLogin(mActivity)){
					// 点赞
					tvPraise.setText(((Integer) mCurrentPost.mGood).toString());
					tvPraise.setBackgroundResource(R.drawable.praise_push);
					
					MyRequestParams params =new MyRequestParams();
					params.put("sessionKey", PhotoApplication.sessionKey);
					params.put("id", mCurrentPost.mId);
					AsyncUtil.getInstance().get("post/good", params,new JsonHttpResponseHandler(){
							public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {
									try {
										int resultCode = response.getInt("resultCode");
										if(resultCode==0 ){
											JSONObject data = response.getJSONObject("data");
											int goodCount = data.getInt("good");
	
											mCurrentPost.mGood = goodCount;
											mCurrentPost.mIssaygood = true;
											mActivity.post.mGood = goodCount;
											mActivity.post.mIssaygood = true;
											updatePraise(mCurrentPost.mId);
										}else if(resultCode==202){
											String info = mActivity.getString(R.string.has_praised);
											Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
										}else{	
											if (!mCurrentPost.mIssaygood)
												tvPraise.setBackgroundResource(R.drawable.praise_normal);
											String info = mActivity.getString(R.string.unknown_error);
											Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
									if (!mCurrentPost.mIssaygood)
										tvPraise.setBackgroundResource(R.drawable.praise_normal);
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
									if (!mCurrentPost.mIssaygood)
										tvPraise.setBackgroundResource(R.drawable.praise_normal);
								}
						});
				}
			}
		});

		TextView tvComment = (TextView) itemView.findViewById(R.id.id_post_comment);
		// This count is set from the remark list size in updateRemark.
		tvComment.setText(((Integer) mActivity.post.mRemarkCount).toString());
		tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showRemark();
			}
		});
		
		
		TextView tvShare = (TextView) itemView.findViewById(R.id.id_post_share);
		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.hasLogin(mActivity)){
					// The share link is built from the host and post id and attached only to the
					// QQ content. The WeChat content carries just the post text.
					String targetUrl = Constants.getHost()+"site/post?id="+mCurrentPost.mId;
					
					// 微信 
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent(mCurrentPost.mText);
					PhotoApplication.mController.setShareMedia(weixinContent);

					// QQ 
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(mCurrentPost.mText);
					qqShareContent.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(qqShareContent);
					
					PhotoApplication.mController.openShare(mActivity, new SocializeListeners.SnsPostListener() {
				
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) { 
							// Only a successful completion is reported to the server, whatever
							// the platform.
							if (eCode == StatusCode.ST_CODE_SUCCESSED) {
								// Reports the share using the activity post's id rather than
								// mCurrentPost's.
								share(mActivity.post.mId);
							}
						}
					});		
				}
			}
		});
		
		TextView tMore = (TextView) itemView.findViewById(R.id.tMore);
		tMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the report chooser with a fixed label, the post id as a string and code
				// 91, passed through unchanged.
				Photo.choice(mActivity, "举报不良内容", "" + mActivity.post.mId, 91);
			}
		});

		// tags
		TextView tvTags = (TextView) itemView.findViewById(R.id.id_post_tags);
		// Tag names are joined with a trailing space each: tags "a" and "b" give "a b ".
		String tags = "";
		for (int i = 0; i < mCurrentPost.mTags.size(); i++) {
			tags += mCurrentPost.mTags.get(i).mName;
			tags += " ";
		}
		tvTags.setText(tags);
	}

	/**
	 * Binding of the header row starts only after this call.
	 */
	public void AddPostInfo(Post post) {
		mCurrentPost = post;
		notifyDataSetChanged();
	}

	/**
	 * Copies the elements into the adapter's own list, so the caller's list is not kept. The
	 * activity post's remark count is set to the new size and broadcast with "notifyPraise" before
	 * the redraw. mActivity.post must be non-null.
	 */
	public void updateRemark(List<Remark> remarks) {
		mRemarks.clear();
		for (int i = 0; i < remarks.size(); i++) {
			mRemarks.add(remarks.get(i));
		}
		mActivity.post.mRemarkCount =mRemarks.size();
		
		Intent i = new Intent("com.renralin.photo.notifyPraise");
		i.putExtra("post", mActivity.post);
		mActivity.sendBroadcast(i);
		notifyDataSetChanged();
	}

	public void updatePraise(int postId) {
		// Asks for at most 8 praising users. On success the activity post's list is replaced,
		// broadcast with "notifyPraise", and the redraw rebuilds the praise grid. A JSON error
		// leaves the old list in place.
		int limit = 8;
		MyRequestParams params =new MyRequestParams();
		params.put("id", postId);
		params.put("limit", limit);
		AsyncUtil.getInstance().get("post/saygoodcustomers", params,new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONArray data = response.getJSONArray("data");
							List<PersonInfo> persions = new ArrayList<PersonInfo>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.getJSONObject(i);
								PersonInfo personInfo = new PersonInfo(jsonObject);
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
	 * Reports a completed share of the given post, sending the session key along with the id.
	 */
	public void share(final int postId) {
		MyRequestParams params =new MyRequestParams();
		params.put("id", postId);
		params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("post/share", params,new JsonHttpResponseHandler(){
					// The response body is ignored; any success reply sends
					// "com.renralin.photo.notifyTask" with the post id.
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
}
