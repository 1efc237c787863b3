/*
 * Binds a feed of posts to list rows and handles each row's actions: following the author, liking,
 * opening the detail or comment screen, and sharing. update or addLocalPost fills mPosts, getView
 * reuses or inflates a row, and updateItemView rebinds every view in that row to the current post.
 * Click handlers send asynchronous requests through AsyncUtil. Their callbacks change fields on
 * the shared Post objects and then call notifyDataSetChanged, so the next getView pass shows the
 * new state. Follow and share results are also sent as app broadcasts carrying the user or post
 * id.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PersonInfo;
import com.renralin.photo.data.Post;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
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

public class PostAdapter extends BaseAdapter {
    private final static String TAG = "PostAdapter";

    /**
     * Holds one avatar adapter per post id, rebuilt by update and added to by addLocalPost; a
     * later post with the same id replaces the earlier entry.
     */
    private Map<Integer, AvatarAdapter> mAvatars = new HashMap<Integer, AvatarAdapter>();
    /**
     * Public, and changed both by the update methods and by request callbacks; in the shown code
     * every change to it is followed by notifyDataSetChanged.
     */
    public List<Post> mPosts = new ArrayList<Post>();
    private LayoutInflater mInflater;

    private final Activity mActivity;

    /**
     * Runs on every getView call, on a row that may have shown another post, so each view's text,
     * visibility and listener is set on every path. The listeners capture this call's post, so
     * taps on a reused row act on the post it now shows.
     */
    private void updateItemView(View itemView, final Post post) {
        // 显示发布用户头像
        CircleImageView imageAvator = (CircleImageView) itemView.findViewById(R.id.id_owner_avatar);
        String thumbUrl = post.mOwner.getmThumbSmall();
        PhotoApplication.mImageLoader.displayImage(thumbUrl, imageAvator);
        
        imageAvator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UserDetailActivity.class);
                intent.putExtra("id", post.mOwner.mId);
                mActivity.startActivity(intent);
            }
            
        });

        TextView name = (TextView) itemView.findViewById(R.id.id_owner_name);
        name.setText(post.mOwner.mName);

        TextView level = (TextView) itemView.findViewById(R.id.id_owner_level);
        level.setText(post.mOwner.mLevel);

        TextView post_pubdate = (TextView) itemView.findViewById(R.id.id_owner_pubdate);
        post_pubdate.setText(Utils.genDisplayDate(mActivity, post.mPubdate));


        final Button btnAddFocus = (Button) itemView.findViewById(R.id.id_focus);
        // The author's own posts hide the follow button. Other posts show it grey with has_focus
        // when the author is already followed, and blue with add_focus otherwise.
        if (PhotoApplication.myId == post.mOwner.mId) {
            btnAddFocus.setVisibility(View.GONE);
        } else {
            btnAddFocus.setVisibility(View.VISIBLE);
            final int light_blue = mActivity.getResources().getColor(R.color.light_blue);
            final int deep_gray = mActivity.getResources().getColor(R.color.deep_gray);
            if (post.mIsFocus) {
                btnAddFocus.setText(R.string.has_focus);
                btnAddFocus.setBackgroundColor(deep_gray);
            } else {
                btnAddFocus.setText(R.string.add_focus);
                btnAddFocus.setBackgroundColor(light_blue);
            }
            btnAddFocus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the button that was tapped; this local shadows the outer one, so the
                    // callback changes the button that received the tap.
                    final Button btnAddFocus = (Button) v;
                    // No request is sent when the post is already followed or when Utils.hasLogin
                    // reports false.
                    if (post.mIsFocus) return;
                    if (!Utils.hasLogin(mActivity)) {
                        return;
                    }

                    MyRequestParams params = new MyRequestParams();
                    params.put("id", post.mOwner.mId);
                    params.put("sessionKey", PhotoApplication.sessionKey);
                    AsyncUtil.getInstance().get("customer/focus", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.d(TAG, response.toString());

                            try {
                                int resultCode = response.getInt("resultCode");
                                // Only resultCode 0 changes the button and sets mIsFocus on every
                                // post by the same author, so all of that author's rows show as
                                // followed after the refresh.
                                if (0 == resultCode) {
                                    btnAddFocus.setText(R.string.has_focus);
                                    btnAddFocus.setBackgroundColor(deep_gray);

                                    for (int i = 0; i < mPosts.size(); i++) {
                                        if (mPosts.get(i).mOwner.mId == post.mOwner.mId) {
                                            mPosts.get(i).mIsFocus = true;
                                        }
                                    }
                                }
                                // The broadcast, the toast with the server's "result" text and the
                                // refresh run for any resultCode. A missing key throws
                                // JSONException, which skips every step after the failing read.
                                Intent i = new Intent("com.renralin.photo.notifyFocus");
                                i.putExtra("userId", post.mOwner.mId);
                                mActivity.sendBroadcast(i);
                                Log.d("iImage", "post notify");

                                String result = response.getString("result");
                                notifyDataSetChanged();
                                Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        // With at least one image, the first full URL fills the large image, sized by
        // Utils.getImageParams from the post's width and height bounds; with no images, both image
        // views are hidden.
        if (post.mUrls.size() > 0) {
            final ImageView postImage = (ImageView) itemView.findViewById(R.id.id_post_image);

            LinearLayout.LayoutParams layoutParams = Utils.getImageParams(post.mMaxWidth, 
                    post.mMinWidth, post.mMaxHeight, post.mMinHeight);
            postImage.setLayoutParams(layoutParams);
            postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            postImage.setVisibility(View.VISIBLE);

            // 显示大图
            String url = Utils.genUrl(post.mUrls.get(0), post.mIsLocal);
            PhotoApplication.mImageLoader.displayImage(url, postImage);

            // Tapping the large image opens the detail screen in non-comment mode with the whole
            // post attached.
            postImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            mActivity,
                            PhotoDetailActivity.class);
                    intent.putExtra("id", post.mId);
                    intent.putExtra("iscomment", false);
                    intent.putExtra("post", post);
                    mActivity.startActivity(intent);

                }
            });

            if (post.mThumbUrls.size() > 0) {
                GridView allPostImages = (GridView) itemView.findViewById(R.id.id_post_all_images);
                // The thumbnail strip appears only with two or more thumbnails; with exactly one
                // it is hidden and only the large image shows.
                if (post.mThumbUrls.size() > 1) {
                    // Width and column count come from mUrls while the adapter shows mThumbUrls,
                    // so the code expects both lists to have the same length and order.
                    int size = post.mUrls.size();
                    // Each image gets one 55 dp column in a grid size × 65 dp wide. For example, 4
                    // images at density 1.5 give a 390 px grid with 82 px columns, since the int
                    // cast drops the .5.
                    int GridViewWidth = (int) (size * 65 * PhotoApplication.density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            GridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    allPostImages.setLayoutParams(params);
                    int itemWidth = (int) (55 * PhotoApplication.density);
                    allPostImages.setColumnWidth(itemWidth);
                    allPostImages.setHorizontalSpacing(10);
                    allPostImages.setStretchMode(GridView.NO_STRETCH);
                    allPostImages.setNumColumns(size);
                    allPostImages.setVisibility(View.VISIBLE);
                    
                    //点击查看小图
                    final ThumbPhotoAdapter imageAdapter = new ThumbPhotoAdapter(mActivity,
                            post.mThumbUrls, post.mIsLocal, 0);
                    allPostImages.setAdapter(imageAdapter);
                    allPostImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Marks the tapped thumbnail as selected, redraws the strip, and loads
                            // the full image at the same index into the large view, which relies
                            // on thumbnails and full URLs matching by position.
                            imageAdapter.setSelection(position);
                            imageAdapter.notifyDataSetChanged();

                            String url = Utils.genUrl(post.mUrls.get(position), post.mIsLocal);
                            PhotoApplication.mImageLoader.displayImage(url, postImage);
                        }
                    });
                } else {
                    allPostImages.setVisibility(View.GONE);
                }
            } else {
                itemView.findViewById(R.id.id_post_all_images).setVisibility(View.GONE);
            }
        } else {
            itemView.findViewById(R.id.id_post_image).setVisibility(View.GONE);
            itemView.findViewById(R.id.id_post_all_images).setVisibility(View.GONE);
        }

        // 照片描述
        TextView content = (TextView) itemView.findViewById(R.id.id_post_content);
        content.setText(post.mText);
        // setText runs before this check, so a reused row never keeps old text; null or empty text
        // hides the view.
        if (post.mText == null || post.mText.length() == 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
        
        final GridView gvPraiseList = (GridView) itemView.findViewById(R.id.id_post_praise_list);
        // Each person who liked the post gets one 36 dp column in a grid size × 46 dp wide, so all
        // avatars sit on one line. For example, 5 people at density 2.0 give a 460 px grid with 72
        // px columns; with nobody, the grid is 0 wide.
        int size = post.saygoodcustomers.size();
        int GridViewWidth = (int) (size * 46 * PhotoApplication.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                GridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gvPraiseList.setLayoutParams(params);
        int itemWidth = (int) (36 * PhotoApplication.density);
        gvPraiseList.setColumnWidth(itemWidth);
        gvPraiseList.setStretchMode(GridView.NO_STRETCH);
        gvPraiseList.setNumColumns(size);
        gvPraiseList.setVisibility(View.VISIBLE);
        
        // A fresh avatar adapter is built on every bind from post.saygoodcustomers.
        AvatarAdapter imageAdapter = new AvatarAdapter(mActivity);
        imageAdapter.update(post.saygoodcustomers);
        gvPraiseList.setAdapter(imageAdapter);
        gvPraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, UserDetailActivity.class);
                // The cast expects each avatar cell to carry the person's id as an Integer tag.
                int personId = (Integer)view.getTag();
                intent.putExtra("id", personId);
                mActivity.startActivity(intent);
            }
        });
        
        final TextView tvPraise = (TextView) itemView.findViewById(R.id.id_post_praise);
        tvPraise.setText(String.valueOf(post.mGood));
        
        // The like count and pressed state are read from the post, so the refresh after a like
        // request shows the count the server returned.
        if (post.mIssaygood) {
            tvPraise.setBackgroundResource(R.drawable.praise_push);
        } else {
            tvPraise.setBackgroundResource(R.drawable.praise_normal);
        }

        tvPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed look is shown at once, before the login check and the request, while
                // the count stays as it was until the refresh.
                tvPraise.setText(String.valueOf(post.mGood));
                tvPraise.setBackgroundResource(R.drawable.praise_push);
                
                if (!Utils.hasLogin(mActivity)) {
                    return;
                }

                MyRequestParams params = new MyRequestParams();
                params.put("sessionKey", PhotoApplication.sessionKey);
                params.put("id", post.mId);
                AsyncUtil.getInstance().get("post/good",
                        params, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    JSONObject response) {
                                String info;
                                try {
                                    int resultCode = response.getInt("resultCode");
                                    // resultCode 0 stores the server's new count and marks the
                                    // post as liked; 202 and any other code only show a toast.
                                    if (0 == resultCode) {
                                        JSONObject data = response.getJSONObject("data");
                                        int goodCount = data.getInt("good");
                                        post.mGood = goodCount;
                                        post.mIssaygood = true;
                                        
                                    } else if (202 == resultCode) {
                                        info = mActivity.getString(R.string.has_praised);
                                        Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
                                    } else {
                                        info = mActivity.getString(R.string.unknown_error);
                                        Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
                                    }

                                    // After any reply that parses, the list of people who liked
                                    // the post is fetched again. updatePraise then redraws every
                                    // row, which rebinds the count and pressed state from the
                                    // post.
                                    updatePraise(post.mId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        
        final TextView tvComment = (TextView) itemView.findViewById(R.id.id_post_comment);
        tvComment.setText(String.valueOf(post.mRemarkCount));
        // Opens the detail screen the same way the large image does, but with iscomment set to
        // true.
        tvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        mActivity,
                        PhotoDetailActivity.class);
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
                // Nothing is shared without a login or without an image, because every share
                // target uses the first image.
                if (!Utils.hasLogin(mActivity) || post.mUrls.isEmpty()) {
                    return;
                }

                String shareTitle = mActivity.getString(R.string.share_title);
                // For post 42, the link is the string from Constants.getHost() followed by
                // site/post?id=42. The same title, text, link and first image are then set on each
                // share target in turn.
                String targetUrl = Constants.getHost() + "site/post?id=" + post.mId;
                WeiXinShareContent  weixinContent = new WeiXinShareContent();
                weixinContent.setTitle("冲洗照片神器");
                weixinContent.setShareContent(shareTitle);
                weixinContent.setTargetUrl(targetUrl);
                weixinContent.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
                PhotoApplication.mController.setShareMedia(weixinContent);

                // 设置朋友圈分享的内容
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(shareTitle);
                circleMedia.setTitle("冲洗照片神器");
                circleMedia.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
                circleMedia.setTargetUrl(targetUrl);
                PhotoApplication.mController.setShareMedia(circleMedia);

                // 设置QQ分享内容
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(shareTitle);
                qqShareContent.setTitle("冲洗照片神器");
                qqShareContent.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
                qqShareContent.setTargetUrl(targetUrl);
                PhotoApplication.mController.setShareMedia(qqShareContent);

                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(shareTitle);
                qzone.setTargetUrl(targetUrl);
                qzone.setTitle("冲洗照片神器");
                qzone.setShareImage(new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal)));
                PhotoApplication.mController.setShareMedia(qzone);

                // 设置图片分享的内容
                UMImage umImage = new UMImage(mActivity, Utils.genUrl(post.mUrls.get(0), post.mIsLocal));
                // A plain image is also set on the shared controller, along with a text made of
                // the share title, a comma and the link.
                PhotoApplication.mController.setShareMedia(umImage);

                // 设置文字分享的内容
                PhotoApplication.mController.setShareContent(shareTitle + ", " + targetUrl);

                PhotoApplication.mController.openShare(mActivity, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // The share is reported to the server only when eCode signals success.
                        if (eCode == StatusCode.ST_CODE_SUCCESSED) {
                            share(post.mId);
                        }
                    }

                });

            }
        });


        TextView tMore = (TextView) itemView.findViewById(R.id.tMore);
        // Hidden on every bind; its listener passes the post id as a string, a fixed label and
        // code 91 to Photo.choice.
        tMore.setVisibility(View.GONE);
        tMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Photo.choice(mActivity, "举报不良内容", post.mId + "", 91);
            }
        });


        TextView tags = (TextView) itemView.findViewById(R.id.id_post_tags);
        String strTags = "";

        // Each tag name is followed by a space, so two tags "a" and "b" give "a b "; a post with
        // no tags leaves the text empty.
        for (int i = 0; i < post.mTags.size(); i++) {
            strTags += post.mTags.get(i).mName;
            strTags += " ";
        }
        tags.setText(strTags);

    }


    public PostAdapter(Activity curActivity) {
        mActivity = curActivity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renralin.photo.notifyPraise");
        intentFilter.addAction("com.renralin.photo.notifyNotTask");
    }

    /**
     * Replaces the list and rebuilds the avatar map, with one AvatarAdapter per post filled from
     * its saygoodcustomers, then redraws.
     */
    public void update(List<Post> posts) {
        mPosts.clear();
        mAvatars.clear();
        for (int i = 0; i < posts.size(); i++) {
            Post post = posts.get(i);
            mPosts.add(post);
            int postId = post.mId;
            AvatarAdapter avatarAdapter = new AvatarAdapter(mActivity);
            avatarAdapter.update(post.saygoodcustomers);
            mAvatars.put(postId, avatarAdapter);
        }

        notifyDataSetChanged();
    }
    
    /**
     * Puts the post at the top of the list with an empty avatar adapter, so it shows first until
     * the next update replaces the whole list.
     */
    public void addLocalPost(Post post) {
        mPosts.add(0, post);
        
        AvatarAdapter localAdapter = new AvatarAdapter(mActivity);
        
        mAvatars.put(post.mId, localAdapter);
        
        notifyDataSetChanged();
    }
    
    /**
     * For every post by this person, sets the follow flag on both the post and its owner object,
     * then redraws; true marks them followed and false unfollowed.
     */
    public void updateFocus(int personId, boolean addOrDel) {
        for (int i = 0; i < mPosts.size(); i++) {
            Post post = mPosts.get(i);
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

        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when none is offered for reuse; updateItemView then
        // overwrites all of its contents.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_post, null);
        }

        updateItemView(convertView, mPosts.get(position));
        return convertView;
    }
    
    /**
     * Fetches at most 8 people who liked the post, without a session key, and builds a PersonInfo
     * from each JSON object. That same list is given to every post with this id before redrawing.
     * On a JSON error, nothing changes.
     */
    public void updatePraise(final int postId) {
        MyRequestParams params = new MyRequestParams();
        params.put("id", postId);
        params.put("limit", 8);
        AsyncUtil.getInstance().get("post/saygoodcustomers", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");

                    List<PersonInfo> persions = new ArrayList<PersonInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        PersonInfo personInfo = new PersonInfo(jsonObject);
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


    /**
     * Once the server answers the share call successfully, broadcasts the post id on
     * "com.renralin.photo.notifyTask". The response body is not inspected.
     */
    public void share(final int postId) {
        MyRequestParams params = new MyRequestParams();
        params.put("id", postId);
        params.put("sessionKey", PhotoApplication.sessionKey);
        AsyncUtil.getInstance().get("post/share",
                params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // Any exception from building or sending the broadcast is printed and
                        // otherwise ignored.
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
