/*
 * Binds a list of posts to timeline rows, one row per post, each showing the publish date and a
 * fixed-width strip of thumbnails. update replaces the adapter's own list and asks the list to
 * redraw. getView then inflates or reuses a row and passes it to makeItemView, together with the
 * post and a marker for its position. Tapping the row or any thumbnail goes through
 * startPhotoDetail, which looks the post up again by id in the same list and opens the detail
 * screen with it.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Post;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.TimeLine;
import com.renralin.photo.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends BaseAdapter {
    private List<Post> mPosts;
    private LayoutInflater mInflater;

    private final Activity mActivity;

    /**
     * Refills a row completely on every call because rows are reused: the time line marker, date
     * text, thumbnail grid and both click listeners are replaced, so nothing from the previous
     * post stays.
     */
    private void makeItemView(View itemView, final Post post, int drawType) {
        TimeLine timeLine = (TimeLine) itemView.findViewById(R.id.id_time_line);
        timeLine.setDrawType(drawType);
        
        TextView publishDate = (TextView) itemView.findViewById(R.id.id_owner_pubdate);
        publishDate.setText(Utils.genDisplayDate(mActivity, post.mPubdate));
        
        NoScrollGridView allPostImages = (NoScrollGridView) itemView.findViewById(R.id.id_post_all_images);
        int size = post.mUrls.size();
        // The grid gets exactly one column per image: it is size × 65 dp wide, with 55 dp columns
        // and 10 px spacing. For 3 images at density 2.0 that is 390 px with 110 px columns, so
        // all three fit on one line without stretching.
        int GridViewWidth = (int) (size * 65 * PhotoApplication.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                GridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        allPostImages.setLayoutParams(params);
        int itemWidth = (int) (55 * PhotoApplication.density);
        allPostImages.setColumnWidth(itemWidth);
        allPostImages.setHorizontalSpacing(10);
        allPostImages.setStretchMode(GridView.NO_STRETCH);
        allPostImages.setNumColumns(size);
        ThumbPhotoAdapter imageAdapter = new ThumbPhotoAdapter(mActivity,
                post.mThumbUrls, post.mIsLocal, -1, 55);
        allPostImages.setAdapter(imageAdapter);
        
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhotoDetail(post.mId);
            }
            
        });

        allPostImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startPhotoDetail(post.mId);
            }
        });
    }
    
    public PublishAdapter(Activity activity) {
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosts = new ArrayList<Post>();
    }
    
    /**
     * Finds the post by a linear scan of mPosts and sends the first match as the "post" extra. If
     * no post matches, that extra is null while the "id" extra still holds postId.
     */
    private void startPhotoDetail(int postId) {
        Intent intent = new Intent(
                mActivity,
                PhotoDetailActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("iscomment", false);

        Post post = null;
        for (Post p : mPosts) {
            if (p.mId == postId) {
                post = p;
                break;
            }
        }
        intent.putExtra("post", post);
        
        mActivity.startActivity(intent);
    }
    
    /**
     * Copies the references one by one into the adapter's own list, so later changes to the
     * caller's list do not change what is shown; the Post objects themselves are shared.
     */
    public void update(List<Post> posts) {
        mPosts.clear();
        for (int i = 0; i < posts.size(); i++) {
            mPosts.add(posts.get(i));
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

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_publish, null);
        }
        
        // 1: first item, 2: last item, 0: in between
        int drawType;
        // The first check wins, so a list with a single post gives that row type 1, not 2.
        if (position == 0) {
            drawType = 1;
        } else if (position == mPosts.size() - 1) {
            drawType = 2;
        } else {
            drawType = 0;
        }
        
        makeItemView(convertView, mPosts.get(position), drawType);
        return convertView;
    }

}
