/*
 * Binds a list of Tag entries to cells inflated from topic_item, each showing the topic's picture,
 * its name, its participant count and a badge. The list passed to the constructor is kept as the
 * same object, not copied. getView builds a ViewHolder once per new cell, stores it as the cell's
 * tag, and reads it back when Android hands in a recycled cell.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Tag;

import java.util.List;

/**
 * The strip of recent topics at the top of the square: one cell per topic with its picture, name
 * and count of people taking part. The square opens a topic on a cell click.
 */
public class TopicPhotoAdapter extends BaseAdapter {

    /**
     * The caller's list itself, read on every getCount and getView call.
     */
    private List<Tag> mDatas;
    private LayoutInflater mInflater;

    public TopicPhotoAdapter(Context context, List<Tag> topics) {
        mDatas = topics;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and BaseAdapter reports ids as not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new cell looks up its four child views once and keeps them in the holder, so recycled
        // cells skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topic_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.topicBg = (ImageView) convertView.findViewById(R.id.topic_item_bg);
            mHolder.name = (TextView) convertView.findViewById(R.id.topic_item_text);
            mHolder.count = (TextView) convertView.findViewById(R.id.topic_item_count);
            mHolder.topic = (ImageView) convertView.findViewById(R.id.topic_item_topic);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Tag tag = mDatas.get(position);
        // The shared application image loader fetches and sets the picture asynchronously, using
        // the no-blank display options.
        PhotoApplication.mImageLoader.displayImage(Utils.genUrl(tag.mImageurl, false), mHolder.topicBg,
                PhotoApplication.getInstance().getOptionsNoBlank());
        // For example, mName "旅行" gives "#旅行" and mCustomercount 12 gives "12人参与".
        mHolder.name.setText("#" + tag.mName);
        mHolder.count.setText(tag.mCustomercount + "人参与");
        // Only "TOP_TOPIC" shows the pinned badge.
        if ("TOP_TOPIC".equals(tag.mType)) {
            mHolder.topic.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because a recycled cell keeps the badge state of
            // the topic it showed before.
            mHolder.topic.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stored as each cell's tag and holds the cell's four child views.
     */
    private class ViewHolder {
        ImageView topicBg;
        TextView name;
        TextView count;
        ImageView topic;
    }
}
