/*
 * Lists the remarks on a video detail screen, each row showing the owner's avatar, level, name,
 * the remark text and its creation time. Tapping an avatar opens MyActivity when the owner's id
 * equals PhotoApplication.myId; otherwise it opens UserDetailActivity with that id. Tapping a row
 * stores the remark on the activity and calls Photo.choice with the reply label. Rows are never
 * recycled, so each getView inflates a fresh view. updateRemark replaces the contents of the
 * adapter's own list and redraws.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Post;
import com.renralin.photo.data.Remark;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.ui.VideoDetailActivity;
import com.renralin.photo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoRemarkAdapter extends BaseAdapter {

    private static final String TAG = "RemarkAdapter";

    private List<Remark> mRemarks = null;

    private final VideoDetailActivity mActivity;

    private AvatarAdapter mCurrentAvatar;

    private View postView = null;

    private String mBgcolor = "18a1d7";

    private LayoutInflater mInflater;
    public VideoRemarkAdapter(VideoDetailActivity curActivity) {
        mRemarks = new ArrayList<Remark>();
        mActivity = curActivity;
        mCurrentAvatar = new AvatarAdapter(mActivity);
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
            // The count follows the adapter's own list, which starts empty and changes only
            // through updateRemark.
            return mRemarks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot reach a Remark through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row and binds its listeners
            // again.
            View itemView = mInflater.inflate(R.layout.item_remark, null);
            // The size check guards the bind step; with an empty list getCount is 0, so no rows
            // are requested.
            if (mRemarks.size() > 0) {
                updateRemarkView(itemView, mRemarks.get(position));
            }
            return itemView;
    }

    private void updateRemarkView(View itemView, final Remark remark) {
        CircleImageView  mOwnerAvatar = (CircleImageView) itemView.findViewById(R.id.id_owner_avatar);
        // The avatar is loaded asynchronously from the owner's small thumbnail URL through the
        // shared image loader.
        PhotoApplication.mImageLoader.displayImage(remark.mOwner.getmThumbSmall(), mOwnerAvatar);

        mOwnerAvatar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The owner id is compared with the signed-in user's id to pick between the user's
                // own screen and another user's detail screen.
                if (remark.mOwner.mId ==  PhotoApplication.myId){
                    Intent intent = new Intent(mActivity, MyActivity.class);
                    mActivity.startActivity(intent);
                } else{
                    Intent intent = new Intent(mActivity, UserDetailActivity.class);
                    intent.putExtra("id", remark.mOwner.mId);
                    mActivity.startActivity(intent);
                }

            }
        });

        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mActivity instanceof VideoDetailActivity){
                    // The remark is stored on the activity first, so it is already in place when
                    // Photo.choice runs with the reply label and 1.
                    mActivity.remark=remark;
                    Photo.choice(mActivity,"回复",1);
                }
            }
        });

        TextView mOwnerLevel = (TextView) itemView.findViewById(R.id.id_owner_level);
        mOwnerLevel.setText(remark.mOwner.mLevel);

        TextView mOwnerName = (TextView) itemView.findViewById(R.id.id_owner_name);
        mOwnerName.setText(remark.mOwner.mName);

        TextView mRemarkName = (TextView) itemView.findViewById(R.id.id_remark);
        mRemarkName.setText(remark.mRemark);

        TextView  mRemarkCreatetime = (TextView) itemView.findViewById(R.id.id_remark_createtime);
        // The raw creation time is turned into display text by Utils.genDisplayDate, using the
        // activity as context.
        mRemarkCreatetime.setText(Utils.genDisplayDate(mActivity, remark.mCreateTime));
    }

    public void AddPostInfo(Post post) {
        notifyDataSetChanged();
    }

    public void updateRemark(List<Remark> remarks) {
        // Clearing before copying makes the list mirror the given remarks exactly; later changes
        // to the caller's list have no effect until this is called again.
        mRemarks.clear();
        for (int i = 0; i < remarks.size(); i++) {
            mRemarks.add(remarks.get(i));
        }
        notifyDataSetChanged();
    }
    public void setFouseBg(String color){
        mBgcolor = color;
        notifyDataSetChanged();
    }
}
