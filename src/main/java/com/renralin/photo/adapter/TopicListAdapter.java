/*
 * Shows topics as rows with a background image, "#name", a participant count, and a marker for
 * topics of type TOP_TOPIC. Tapping a row opens PhotoTopicActivity for that topic. Rows are
 * recycled through a ViewHolder. Images are loaded by the application's shared image loader using
 * getOptionsNoBlank. updateTopicChoice copies the given tags into the adapter's own list, which
 * starts empty.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Tag;
import com.renralin.photo.ui.PhotoTopicActivity;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    private Activity mContent;
    private List<Tag> mDatas;
    private LayoutInflater mInflater;

    public TopicListAdapter(Activity topicListActivity) {
        mContent = topicListActivity;
        mInflater = (LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = new ArrayList<Tag>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout params from its XML
            // apply without adding it to the list twice.
            convertView = mInflater.inflate(R.layout.topic_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.topicBg = (ImageView) convertView.findViewById(R.id.topic_item_bg);
            mHolder.name = (TextView) convertView.findViewById(R.id.topic_item_text);
            mHolder.count = (TextView) convertView.findViewById(R.id.topic_item_count);
            mHolder.topic = (ImageView) convertView.findViewById(R.id.topic_item_topic);
            mHolder.itemlay = (RelativeLayout) convertView.findViewById(R.id.topic_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        String url = Utils.genUrl(mDatas.get(position).mImageurl, false);
        // The tag is set just before it is read, so the check below fails only when genUrl returns
        // null; otherwise every bind starts a load for the current URL.
        mHolder.topicBg.setTag(url);
        String tag = (String) mHolder.topicBg.getTag();
        if (tag != null && tag.equals(url)) {
            // The false flag tells the loader not to measure the view's actual size when decoding.
            ImageAware imageAware = new ImageViewAware(mHolder.topicBg, false);
            PhotoApplication.mImageLoader.displayImage(tag, imageAware, PhotoApplication.getInstance().getOptionsNoBlank());
        }

        mHolder.name.setText("#" + mDatas.get(position).mName);
        // The count is followed by text meaning "people taking part", for example "12人参与".
        mHolder.count.setText(mDatas.get(position).mCustomercount
                + "人参与");
        // Only an mType equal to "TOP_TOPIC" shows the marker; the other branch hides it again on
        // recycled rows.
        if (mDatas.get(position).mType.equals("TOP_TOPIC")) {
            mHolder.topic.setVisibility(View.VISIBLE);
        } else {
            mHolder.topic.setVisibility(View.GONE);
        }

        // The position is boxed into the layout's tag, so onClick reads the row's current position
        // instead of the one it was first bound with.
        mHolder.itemlay.setTag(position);
        mHolder.itemlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                Intent intent = new Intent(mContent, PhotoTopicActivity.class);
                intent.putExtra("tag_id", mDatas.get(pos).mId);
                // Tag is cast to Serializable so the whole object rides in the Intent along with
                // its id and the "from" value 1.
                intent.putExtra("tag", (Serializable) mDatas.get(pos));
                intent.putExtra("from", 1);
                mContent.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView topicBg;
        TextView name;
        TextView count;
        ImageView topic;
        RelativeLayout itemlay;
    }

    public void updateTopicChoice(List<Tag> mTopicChoiceList) {
        // The old entries are cleared and the new ones copied, so later changes to the caller's
        // list do not alter the rows until this is called again.
        mDatas.clear();
        for (Tag mTag : mTopicChoiceList) {
            mDatas.add(mTag);
        }
        notifyDataSetChanged();
    }
}
