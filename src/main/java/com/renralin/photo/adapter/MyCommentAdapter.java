/*
 * Lists posts, each a BaseObject from listContent, as timeline rows built on PhotoBaseAdapter,
 * which supplies context and listContent. A row shows the post image, a play icon for VIDEO posts,
 * the owner's avatar, name and level, and the remark and date. Connector lines are drawn according
 * to the row's position. The adapter is the click listener for both the avatar and the whole row:
 * an avatar tap opens UserDetailActivity for the owner. A view with id R.id.lLine opens
 * VideoDetailActivity or PhotoDetailActivity for the post held in its ViewHolder tag.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PhotoBaseAdapter;
import com.renralin.photo.common.Constants;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.ui.VideoDetailActivity;

import im.yixin.sdk.util.StringUtil;

public class MyCommentAdapter extends PhotoBaseAdapter implements View.OnClickListener {
    int rowCount = 0;

    public MyCommentAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_comment_item, null);
            holder.iHead = (ImageView) convertView.findViewById(R.id.iHead);
            holder.iImage = (ImageView) convertView.findViewById(R.id.iImage);
            holder.iVideoPlay = (ImageView) convertView.findViewById(R.id.iVideoPlay);
            holder.tName = (TextView) convertView.findViewById(R.id.tName);
            holder.tMsg = (TextView) convertView.findViewById(R.id.tMsg);
            holder.tDate = (TextView) convertView.findViewById(R.id.tDate);
            holder.tLevel = (TextView) convertView.findViewById(R.id.tLevel);
            holder.lLine1 = convertView.findViewById(R.id.lLine1);
            holder.lLine2 = convertView.findViewById(R.id.lLine2);
            holder.lLineHead = convertView.findViewById(R.id.lLineHead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every listContent entry must be a BaseObject, or this cast throws.
        final BaseObject i = (BaseObject) listContent.get(position);


        // Kept on the holder so a row click can find its post from the view tag alone.
        holder.i = i;
        ImageView iImage = holder.iImage;

        if (i.getPost_image().indexOf("http") != -1) {
            Photo.loadImage(context, holder.iImage, i.getPost_image());
            if (i.getPost_type().equals("VIDEO")) {
                holder.iVideoPlay.setVisibility(View.VISIBLE);
            } else {
                holder.iVideoPlay.setVisibility(View.GONE);
            }
        } else {
            Photo.loadImage(context, holder.iImage, Constants.getHost() + i.getPost_image());
            holder.iVideoPlay.setVisibility(i.getPost_type().equals("VIDEO") ? View.VISIBLE : View.GONE);
        }
        // A blank thumbnail falls back to the bundled girl drawable, and the old image never
        // lingers on a recycled row.
        if (StringUtil.isNotBlank(i.getOwner().getThumbsmall())) {
            Photo.loadImage(context, holder.iHead, i.getOwner().getThumbsmall());
        } else {
            holder.iHead.setImageResource(R.drawable.girl);
        }
        // The avatar's tag is the BaseObject while the row's tag is the ViewHolder, so onClick
        // tells the two apart by view id before casting.
        holder.iHead.setTag(i);
        holder.iHead.setOnClickListener(this);
        holder.tName.setText(i.getOwner().getName());
        holder.tMsg.setText(i.getRemark());
        holder.tDate.setText(i.getCreatedate());
        holder.tLevel.setText(i.getOwner().getLevel());

        // Connector layout for 3 rows: only row 0 shows lLineHead; rows 0 and 1 show lLine1; row
        // 2, the last, shows lLine2 instead.
        if (position == 0) {
            holder.lLineHead.setVisibility(View.VISIBLE);
        } else {
            holder.lLineHead.setVisibility(View.GONE);
        }
        if (position < listContent.size() - 1) {
            holder.lLine1.setVisibility(View.VISIBLE);
            holder.lLine2.setVisibility(View.GONE);
        } else {
            holder.lLine1.setVisibility(View.GONE);
            holder.lLine2.setVisibility(View.VISIBLE);
        }
        // Row taps reach onClick, but the post branch runs only if this view's id is R.id.lLine.
        convertView.setOnClickListener(this);
        return convertView;

    }

    @Override
    public void onClick(View v) {
        // Reads the ViewHolder that getView stored as the row's tag and picks the detail screen by
        // post type.
        if (v.getId() == R.id.lLine) {
            ViewHolder vh = (ViewHolder) v.getTag();
            Intent intent = new Intent();
            if (vh.i.getPost_type().equals("VIDEO")) {
                intent.setClass(context, VideoDetailActivity.class);
            } else {
                intent.setClass(context, PhotoDetailActivity.class);
            }
            intent.putExtra("id", vh.i.getPost_id());
            // Opens the detail screen with iscomment set to false.
            intent.putExtra("iscomment", false);
            context.startActivity(intent);
        }

        // The avatar tag holds the post, so the owner's id is taken from it.
        if (v.getId() == R.id.iHead) {
            BaseObject bo = (BaseObject) v.getTag();
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("id", bo.getOwner().getId());
            context.startActivity(intent);
        }
    }

    /**
     * Views of one row plus the post bound to them; it is replaced on every bind.
     */
    class ViewHolder {
        public BaseObject i;
        public ImageView iHead;
        public ImageView iImage;
        public ImageView iVideoPlay;
        public TextView tName;
        public TextView tMsg;
        public TextView tDate;
        public TextView tLevel;
        public View lLine1;
        public View lLine2;
        public View lLineHead;
    }


}
