/*
 * Binds a list of Post objects to recycled item_post rows and connects each row's controls to
 * other screens and to server calls. getView inflates a row only when no recycled view is passed
 * in, then hands it to updateItemView, which sets the row's views from the post and resets
 * visibility both ways so a recycled row keeps nothing from its last post. Click handlers read the
 * session key and user id held in PhotoApplication, call the server through AsyncUtil, change the
 * Post objects held in mPosts in place, and call notifyDataSetChanged so the list redraws from
 * that changed data.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Tag;
import com.renralin.photo.my.ChatActivity;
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
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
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

public class PostAdapter extends BaseAdapter {
	private static final String TAG = "PostAdapter";
	/**
	 * Display order of the rows; getCount and getView index straight into this list, and the
	 * network callbacks below change its Post objects in place.
	 */
	public List<Post> mPosts = new ArrayList<Post>();
	/**
	 * One AvatarAdapter per post id; rebuilt in update and given an empty entry in addLocalPost,
	 * and a repeated post id overwrites the earlier entry.
	 */
	private Map<Integer, AvatarAdapter> mAvatars = new HashMap<Integer, AvatarAdapter>();
	private final Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Only a value above zero shows the publish date in each row; zero or below leaves the date
	 * text empty.
	 */
	private int type;

	/**
	 * Runs on every bind, including binds of recycled rows, so each section sets both its visible
	 * and its hidden state and replaces click listeners rather than adding to them.
	 */
	private void updateItemView(View itemView, final Post post) {
		
		final CircleImageView imageAvator = (CircleImageView) itemView
				.findViewById(R.id.id_owner_avatar);
		String thumbUrl = post.mOwner.getmThumbSmall();
		PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvator);
		// Tapping the owner's avatar opens MyActivity when the owner is the signed-in user,
		// otherwise UserDetailActivity with the owner id under "id".
		imageAvator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (post.mOwner.mId == PhotoApplication.myId) {
					Intent intent = new Intent(mActivity,MyActivity.class);
					mActivity.startActivity(intent);					
				} else {
					Intent intent = new Intent(mActivity,
							UserDetailActivity.class);
					intent.putExtra("id", post.mOwner.mId);
					mActivity.startActivity(intent);
				}				
			}
		});
		
		TextView name = (TextView) itemView.findViewById(R.id.id_owner_name);
		name.setText(post.mOwner.mName);
		
		TextView level = (TextView) itemView.findViewById(R.id.id_owner_level);
		level.setText(post.mOwner.mLevel);

		TextView post_pubdate = (TextView) itemView
				.findViewById(R.id.id_owner_pubdate);
		// The trailing space separates the date from any location text appended below; when type
		// is not positive the text starts empty, so only location text, if any, is shown.
		if (type > 0) {
			post_pubdate.setText(Utils.genDisplayDate(mActivity, post.mPubdate)
					+ " ");
		} else
			post_pubdate.setText("");
		
		// Location is appended only when it is non-empty and not the literal text "null"; if
		// genDistance also returns text, the line reads prefix + distance + "/" + location, for
		// example a distance "2km" and location "Park" give the prefix, then "2km/Park".
		if(!TextUtils.isEmpty(post.mLocation)&&!post.mLocation.equals("null")){
			if(StringUtil.isNotEmpty(Utils.genDistance(post.mLatitude, post.mLongitude, mActivity))){
				post_pubdate.append("距离"+Utils.genDistance(post.mLatitude, post.mLongitude, mActivity)+"/"+post.mLocation); 
			}else{
				post_pubdate.append(post.mLocation); 
			}			
		}
		else{
			// Appending an empty string leaves the text as set above.
			post_pubdate.append("");
		}
			
		final Button btnPrivateLetter = (Button) itemView
				.findViewById(R.id.id_private_letter);
		final Button btnAddFocus = (Button) itemView
				.findViewById(R.id.id_focus);

		// Follow and message buttons are hidden on the user's own posts and made visible again for
		// anyone else's, since the row may have been recycled from an own post.
		if (PhotoApplication.myId == post.mOwner.mId) {
			btnAddFocus.setVisibility(View.GONE);
			btnPrivateLetter.setVisibility(View.GONE);
		}

		else {
			btnAddFocus.setVisibility(View.VISIBLE);
			btnPrivateLetter.setVisibility(View.VISIBLE);

			if (post.mIsFocus) {
				btnAddFocus.setBackgroundResource(R.drawable.follow_transparent1);
			} else {
				btnAddFocus.setBackgroundResource(R.drawable.nofollow_transparent1);
			}
			btnPrivateLetter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Messaging opens ChatActivity with the owner's id and name only when hasLogin
					// is true and the owner is already followed; otherwise a toast is shown, and
					// with no login the handler does nothing more.
					if (Utils.hasLogin(mActivity)) {
						if (post.mIsFocus) {

							Intent intent = new Intent(mActivity,
									ChatActivity.class);
							intent.putExtra("id", post.mOwner.mId);
							intent.putExtra("name", post.mOwner.mName);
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
			
			btnAddFocus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Shadows the outer button with the clicked view, which is the same button.
					final Button btnAddFocus = (Button) v;
					// A request is sent only when the owner is not yet followed; tapping the
					// button of a followed owner does nothing.
					if (!post.mIsFocus) {
						if (Utils.hasLogin(mActivity)) {
							MyRequestParams params = new MyRequestParams();
							params.put("id", post.mOwner.mId);
							params.put("sessionKey", PhotoApplication.sessionKey);
							AsyncUtil.getInstance().get("customer/focus",
									params, new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											Log.d(TAG, response.toString());
											try {
												
												int resultCode = response
														.getInt("resultCode");
												
												// On resultCode 0 every post in mPosts by the same
												// owner is marked as followed, so after
												// notifyDataSetChanged all of that owner's rows
												// redraw with the followed background, not just this
												// one.
												if (resultCode == 0) {
													btnAddFocus
															.setBackgroundResource(R.drawable.follow_transparent1);
													for (int i=0;i<mPosts.size();i++){
														if (mPosts.get(i).mOwner.mId==post.mOwner.mId){															
															mPosts.get(i).mIsFocus = true;															
														}
													}
												}

												// The broadcast carrying the owner id goes out for
												// any resultCode; if "result" is missing, getString
												// throws after the broadcast, so the redraw and
												// toast are skipped.
												Intent i = new Intent(
														"com.renralin.photo.notifyFocus");
												i.putExtra("userId",
														post.mOwner.mId);
												mActivity.sendBroadcast(i);

												Log.d("iImage", "post notify");
												String result = response
														.getString("result");
												notifyDataSetChanged();
												Toast.makeText(mActivity,
														result,
														Toast.LENGTH_SHORT)
														.show();

											} catch (JSONException e) {
												e.printStackTrace();
											}
										};
									});
						}
					}
				}
			});
		}

		// The image section is filled only when the post has at least one URL; the else branch
		// clears the image, its click listener, the video badge and the thumbnail grid so a
		// recycled row shows no old picture.
		if (post.mUrls.size() > 0) {

			final ImageView postImage = (ImageView) itemView
					.findViewById(R.id.id_post_image);
			ImageView iVideo = (ImageView) itemView.findViewById(R.id.iVideo);
			// The play badge appears only for posts whose type is exactly "VIDEO".
			if (post.mType.equals("VIDEO")) {
				iVideo.setVisibility(View.VISIBLE);
			} else {
			       iVideo.setVisibility(View.GONE);
			}
			    
			// Image size comes from the post's max and min width and height through
			// Utils.getImageParams3.
			RelativeLayout.LayoutParams layoutParams = Utils
					.getImageParams3(post.mMaxWidth, post.mMinWidth,
							post.mMaxHeight, post.mMinHeight);
			postImage.setLayoutParams(layoutParams);
			postImage.setScaleType(ScaleType.FIT_CENTER);

			// The first URL is the main picture; genUrl receives mIsLocal to build the address for
			// local or remote images.
			String url = Utils.genUrl(post.mUrls.get(0), post.mIsLocal);
			PhotoApplication.mImageLoader.displayImage(url, postImage); // load
																		// current
																		// main
																		// image
            
			// check all image
			postImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens the same detail screen as the comment count does, but with "iscomment"
					// false.
					if(post.mType.equals("VIDEO")) {
						intent.setClass(mActivity, VideoDetailActivity.class);
					} else {
						intent.setClass(mActivity, PhotoDetailActivity.class);
					}
					
					intent.putExtra("id", post.mId);
					intent.putExtra("iscomment", false);
					intent.putExtra("post", post);
					mActivity.startActivity(intent);

				}
			});

			// The thumbnail strip is shown only when there are two or more thumbnails; exactly one
			// hides it, as does none.
			if (post.mThumbUrls.size() > 0) {

				GridView allPostImages = (GridView) itemView
						.findViewById(R.id.id_post_all_images);
				if (post.mThumbUrls.size() > 1) {
					// Grid width scales with the number of full-size URLs, not thumbnails: with 3
					// URLs and density 2 the grid is 65*3*2 = 390 px wide, holding 3 unstretched
					// columns of 55*2 = 110 px each in one row.
					int size = post.mUrls.size();
					// 设置自适应宽度
                    int GridViewWidth = (int) (65 * size * PhotoApplication.density); // 设置GridView宽度
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							GridViewWidth, LayoutParams.MATCH_PARENT);
					allPostImages.setLayoutParams(params);
					// 设置每条栏目的长宽
					int itemWidth = (int) (55 * PhotoApplication.density);
					allPostImages.setColumnWidth(itemWidth);
					allPostImages.setHorizontalSpacing(10);
					allPostImages.setStretchMode(GridView.NO_STRETCH);
					allPostImages.setNumColumns(size); // 显示的个数
					allPostImages.setVisibility(View.VISIBLE);

					// A new thumbnail adapter is built on every bind, so the selected thumbnail is
					// not kept when a row is recycled.
					final ThumbPhotoAdapter imageAdapter = new ThumbPhotoAdapter(
							mActivity, post.mThumbUrls, post.mIsLocal, 0, 55);
					allPostImages.setAdapter(imageAdapter);

					// Set a listener
					allPostImages
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {

									// Marks the tapped thumbnail as selected and swaps the main
									// image to the full-size URL at the same position, so mUrls
									// must be at least as long as mThumbUrls and in the same
									// order.
									imageAdapter.setSelection(position);
									imageAdapter.notifyDataSetChanged();
									
									String url = Utils.genUrl(post.mUrls.get(position), post.mIsLocal);
									PhotoApplication.mImageLoader.displayImage(
											url, postImage);

								}

							});

					// Clears focus on each touch and returns false, so the touch is not consumed
					// and still reaches the grid's own handling.
					allPostImages.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							v.clearFocus();

							return false;
						}
					});
				} else {
					allPostImages.setVisibility(View.GONE);
				}
			} else {
				itemView.findViewById(R.id.id_post_all_images).setVisibility(View.GONE);
			}
		} else {
			ImageView postImage = (ImageView) itemView.findViewById(R.id.id_post_image);
			postImage.setImageDrawable(null);
			postImage.setOnClickListener(null);
			itemView.findViewById(R.id.iVideo).setVisibility(View.GONE);
			itemView.findViewById(R.id.id_post_all_images).setVisibility(View.GONE);
		}

		TextView content = (TextView) itemView
				.findViewById(R.id.id_post_content);
		content.setText(post.mText);
        // Empty or null text hides the content view so it takes no space.
        if(post.mText != null && post.mText.length() != 0) {
        	content.setVisibility(View.VISIBLE);
        } else {
        	content.setVisibility(View.GONE);
        }
        
		// Like avatars are laid out like the thumbnails: with 4 likers and density 2 the grid is
		// 46*4*2 = 368 px wide with 72 px columns.
		int size = post.saygoodcustomers.size();

		LinearLayout l11 = (LinearLayout) itemView.findViewById(R.id.l11);
		if (size > 0) {
			l11.setVisibility(View.VISIBLE);
			GridView gvPraiseList = (GridView) itemView
					.findViewById(R.id.id_post_praise_list);

			int GridViewWidth = (int) (46 * size * PhotoApplication.density); // 设置GridView宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					GridViewWidth, LayoutParams.MATCH_PARENT);
			gvPraiseList.setLayoutParams(params);
			// 设置每条栏目的长宽
			int itemWidth = (int) (36 * PhotoApplication.density);
			gvPraiseList.setColumnWidth(itemWidth);
			gvPraiseList.setStretchMode(GridView.NO_STRETCH);
			gvPraiseList.setNumColumns(size); // 显示的个数
			gvPraiseList.setVisibility(View.VISIBLE);

			// Built fresh on each bind from saygoodcustomers; the adapters held in mAvatars are
			// not used here.
			final AvatarAdapter imageAdapter = new AvatarAdapter(mActivity);
			imageAdapter.update(post.saygoodcustomers);

			gvPraiseList.setAdapter(imageAdapter);
			gvPraiseList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The person id is read from the clicked cell's tag, so AvatarAdapter
							// cells must carry an Integer tag; a null tag would throw when
							// unboxed.
							int personId = (Integer) view.getTag();
							if (personId == PhotoApplication.myId) {
								Intent intent = new Intent(mActivity,
										MyActivity.class);
								mActivity.startActivity(intent);
							} else {
								Intent intent = new Intent(mActivity,
										UserDetailActivity.class);
								intent.putExtra("id", personId);
								mActivity.startActivity(intent);
							}
						}

					});

			gvPraiseList.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.clearFocus();
					return false;
				}
			});
		} else {
			l11.setVisibility(View.GONE);
		}

		final TextView tvPraise = (TextView) itemView
				.findViewById(R.id.id_post_praise);
		// Count and pressed or normal background are set from the post on every bind.
		tvPraise.setText(String.valueOf(post.mGood));
		if (post.mIssaygood)
			tvPraise.setBackgroundResource(R.drawable.praise_push);
		else
			tvPraise.setBackgroundResource(R.drawable.praise_normal);

		tvPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pressed background is shown at once, before the login check and before the
				// server answers; a later redraw restores it from mIssaygood.
				tvPraise.setText(String.valueOf(post.mGood));
				tvPraise.setBackgroundResource(R.drawable.praise_push);
				if (Utils.hasLogin(mActivity)) {

					MyRequestParams params = new MyRequestParams();
					params.put("sessionKey", PhotoApplication.sessionKey);
					params.put("id", post.mId); // post id

					AsyncUtil.getInstance().get("post/good", params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									try {
										int resultCode = response
												.getInt("resultCode");
										// Code 0 stores the server's new count and the liked flag;
										// 202 and any other code only show a toast, leaving the
										// post unchanged.
										if (resultCode == 0) {
											JSONObject dataObj = response
													.getJSONObject("data");
											int goodCount = dataObj
													.getInt("good");
											post.mGood = goodCount;
											post.mIssaygood = true;

										} else if (resultCode == 202) // already
																		// praised
										{
											String info = mActivity
													.getString(R.string.has_praised);
											Toast.makeText(mActivity, info,
													Toast.LENGTH_LONG).show();
										} else {
											String info = mActivity
													.getString(R.string.unknown_error);
											Toast.makeText(mActivity, info,
													Toast.LENGTH_LONG).show();

										}
										
										// Runs for every resultCode; its refetch of the likers
										// ends in notifyDataSetChanged, which is what redraws this
										// row with the new count. If "data" is missing on code 0,
										// the JSONException skips this call.
										updatePraise(post.mId);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});

				}
			}
		});
		

		TextView tvComment = (TextView) itemView
				.findViewById(R.id.id_post_comment);
		tvComment.setText(String.valueOf(post.mRemarkCount));

		tvComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(post.mType.equals("VIDEO")) {
					intent.setClass(mActivity, VideoDetailActivity.class);
				} else {
					intent.setClass(mActivity, PhotoDetailActivity.class);
				}
				intent.putExtra("id", post.mId);
				intent.putExtra("post", post);
				intent.putExtra("iscomment", true);
				mActivity.startActivity(intent);
			}
		});

		TextView tvShare = (TextView) itemView.findViewById(R.id.id_post_share);

		tvShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = mActivity;
				// Sharing needs a login and at least one image, because every share target below
				// uses the first URL as its picture.
				if (Utils.hasLogin(activity) && post.mUrls.size() > 0) {
					
					// The whole share block runs only when the post has at least one URL, since
					// get(0) throws on an empty list.
					final String shareTitle = ""+post.mText;
					// The prepended empty string turns a null mText into the text "null" instead
					// of throwing.
					final String title="i照片，不只照片好玩";
					// For post id 42 the link is the host followed by "site/post?id=42".
					final String targetUrl = Constants.getHost()+"site/post?id="+post.mId;
					
					// weixin share
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					
					weixinContent.setTitle(title);
					weixinContent.setShareContent(shareTitle);
					weixinContent.setTargetUrl(targetUrl);
					weixinContent.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					// The controller is a single shared instance, so every share tap sets all
					// targets' content again for the current post before openShare shows the
					// panel.
					PhotoApplication.mController.setShareMedia(weixinContent);
					
					// circle share
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(shareTitle);
					circleMedia.setTitle(title);
					circleMedia.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					circleMedia.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(circleMedia);

					// qq share
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(shareTitle);
					qqShareContent.setTitle(title);
					qqShareContent.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					qqShareContent.setTargetUrl(targetUrl);
					PhotoApplication.mController.setShareMedia(qqShareContent);

					// qzone share
					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(shareTitle);
					qzone.setTargetUrl(targetUrl);
					qzone.setTitle(title);
					qzone.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					PhotoApplication.mController.setShareMedia(qzone);
	            
		            // default share image
		            PhotoApplication.mController.setShareMedia(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
					
		            // other share
		            PhotoApplication.mController.setShareContent(shareTitle+", "+targetUrl);
		            
					// Opens the share panel; onStart does nothing, and only onComplete with a
					// success code reports the share to the server.
					PhotoApplication.mController
							.openShare(mActivity, new SnsPostListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(SHARE_MEDIA platform,
										int eCode, SocializeEntity entity) {
									// The share is reported only when the platform returns
									// success.
									if (eCode == StatusCode.ST_CODE_SUCCESSED)
										share(post.mId);
								}

							});
				}

			}
		});
		
		
		// The report option is hidden on every bind; its handler, which opens Photo.choice with
		// the post id, stays attached but cannot be tapped while hidden.
		TextView tMore = (TextView) itemView.findViewById(R.id.tMore);
		tMore.setVisibility(View.GONE);
		tMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Photo.choice(mActivity, "举报不良内容", ""+post.mId, 91);
				
			}
		});
		
		// Tag views are rebuilt on every bind; removeAllViews stops a recycled row from adding a
		// second copy of the tags.
		LinearLayout  linearLayout1 =(LinearLayout)itemView.findViewById(R.id.id_post_tags);
        if (post.mTags.size()>0){
        	linearLayout1.setVisibility(View.VISIBLE);
        	linearLayout1.removeAllViews();
        	ArrayList<Tag> mTagsSort=getTagsSort(post.mTags);
		    for (int i=0;i<mTagsSort.size();i++){
		    	 TextView textView= new TextView(mActivity); 
		    	 
		    	 // The first tag sits flush left; each later tag gets a 15 px left margin.
		    	 if (i>0){
		    	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    	              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		  
		    	    lp.setMargins(15, 0, 0, 0);
		    	    textView.setLayoutParams(lp);
		    	 }
		    	 textView.setPadding(10, 10, 10, 10);
		    	 textView.setText("#"+mTagsSort.get(i).mName);
		    	 textView.setBackgroundColor(mActivity.getResources().getColor(R.color.back_ground));
		    	 // Topic tags ("TOP_TOPIC" or "TOPIC") are colored and open PhotoTopicActivity;
		    	 // the Tag is stored on the view so the shared listener reads the clicked tag from
		    	 // the view. Other tags are gray and have no click action.
		    	 if (mTagsSort.get(i).mType.equals("TOP_TOPIC") || mTagsSort.get(i).mType.equals("TOPIC")){
		    		 textView.setTextColor(mActivity.getResources().getColor(R.color.c1));
				     textView.setTag(mTagsSort.get(i));	
				     textView.setOnClickListener(new OnClickListener() {						
							@Override
							public void onClick(View v) {
								Tag mTag= (Tag) v.getTag();
								Intent intent = new Intent(mActivity,
										PhotoTopicActivity.class);
								intent.putExtra("tag_id", mTag.mId);
								intent.putExtra("tag", mTag);															
								mActivity.startActivity(intent);						
								
							}
						});
				     
		        } else {
		        	textView.setTextColor(mActivity.getResources().getColor(R.color.deep_gray)); 
		        	 
		        }
				   
		          linearLayout1.addView(textView);
		  
		    }
         } else{
        	 linearLayout1.setVisibility(View.GONE);
         }
	}
	 
	/**
	 * Stable split that puts topic tags first and the rest after, each group in its original
	 * order; for example [A plain, B TOPIC, C TOP_TOPIC] gives [B, C, A]. It returns a new list
	 * and leaves the input unchanged.
	 */
	private ArrayList<Tag>  getTagsSort(List<Tag> mTags){
           ArrayList<Tag> mList1 = new ArrayList<Tag>();	
           ArrayList<Tag> mList2 = new ArrayList<Tag>();	
           ArrayList<Tag> mTagsSory = new ArrayList<Tag>(); 
           for (int i = 0;i< mTags.size();i++){
        	  if (mTags.get(i).mType.equals("TOP_TOPIC") || mTags.get(i).mType.equals("TOPIC")) {
        		 mList1.add(mTags.get(i));
        	  } else{
        		 mList2.add( mTags.get(i));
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
	 * Stores the activity used for inflating rows, starting screens, toasts and broadcasts, and
	 * the type that decides whether dates show.
	 */
	public PostAdapter(Activity curActivity, int type) {
		mActivity = curActivity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        
        IntentFilter intentFilter=new IntentFilter();
	    intentFilter.addAction("com.renralin.photo.notifyPraise");	 
	    intentFilter.addAction("com.renralin.photo.notifyNotTask");	   
	}

	/**
	 * Replaces the contents of mPosts rather than its reference, so later changes to the caller's
	 * list are not seen; mAvatars is rebuilt from each post's likers, and a repeated post id keeps
	 * the last one.
	 */
	public void update(List<Post> newPosts) {
		mPosts.clear();
		mAvatars.clear();

		int count = newPosts.size();
		for (int i = 0; i < count; i++) {
			Post post = newPosts.get(i);
			mPosts.add(post);

			int postId = post.mId;
			AvatarAdapter avatarAdapter = new AvatarAdapter(mActivity);
			avatarAdapter.update(post.saygoodcustomers);
			mAvatars.put(postId, avatarAdapter);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Puts the post at position 0 so it appears at the top, with an empty avatar adapter because
	 * it has no likers yet.
	 */
	public void addLocalPost(Post post) {
		mPosts.add(0, post);

		AvatarAdapter localAdapter = new AvatarAdapter(mActivity);
		mAvatars.put(post.mId, localAdapter);
		this.notifyDataSetChanged();
	}

	/**
	 * Sets both the post's and the owner's follow flags on every post by that person: true marks
	 * them followed, false unfollowed.
	 */
	public void updateFocus(int personId, boolean addOrDel) {
		int count = mPosts.size();
		for (int i = 0; i < count; i++) {
			Post post = (Post) mPosts.get(i);
			if (post.mOwner.mId == personId) {
				if (addOrDel) {
					post.mIsFocus = true;
					post.mOwner.mIsFocus = true;
				} else {
					post.mIsFocus = false;
					post.mOwner.mIsFocus = false;
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPosts.size();
	}

	/**
	 * Always returns null; callers read posts from mPosts directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled views are passed on unchanged, since updateItemView resets them; inflating with
		// a null parent leaves the layout's root parameters unused.
		if (convertView == null) {
			// This a new view we inflate the new layout
			convertView = mInflater.inflate(R.layout.item_post, null);
		}

		updateItemView(convertView, mPosts.get(position));

		return convertView;
	}

	/*
	 * 更新赞
	 */
	public void updatePraise(final int postId){
		
		// Asks for up to 8 likers of the post without a session key; on success it replaces
		// saygoodcustomers of every post with that id and redraws. The resultCode is not read, and
		// a missing "data" array only logs the JSONException.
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
									PersonInfo personInfo = new PersonInfo(jsonObject);
									persions.add(personInfo);
								}

								// Each matching post receives the same list instance.
								for(Post p:mPosts){
									if(p.mId == postId){
										p.saygoodcustomers=persions;
									}
								}
								notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						

					}
				});

	}
	
	  public void  share(final int postId){
		    
		    // Reports the share with the session key; any successful HTTP response, whatever its
		    // body, then sends the notifyTask broadcast carrying the post id.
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
								  mActivity.sendBroadcast(i);
								  
							  } catch (Exception e){
								  e.printStackTrace();
							  }
						}
						
					});
			
	   }
	
}
