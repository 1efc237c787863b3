/*
 * Lists topic tags for the user to pick from, showing "#name" and a check image for any tag whose
 * mId is already a key in choiceMap. Tapping a tag not yet chosen adds it to that map, which is
 * the same map object the caller passed in. The map is then returned in the result Intent with
 * result code 2, and the activity finishes. Tapping a tag already chosen shows a toast instead.
 * The list starts empty and is replaced through updateTopicChoice.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicChoiceAdapter extends BaseAdapter {

    private Activity mContent;
    private List<Tag> mDatas;
    private HashMap<Integer, Tag> choiceMap;
    private LayoutInflater mInflater;

    public TopicChoiceAdapter(Activity topicChoiceActivity, HashMap<Integer, Tag> choiceMap) {
        mContent = topicChoiceActivity;
        mDatas = new ArrayList<Tag>();
        this.choiceMap = choiceMap;
        mInflater = (LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The null check covers updateTopicChoice being given null.
        return mDatas != null ? mDatas.size() : 0;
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
            convertView = mInflater.inflate(R.layout.item_topic_choice, null);

            mHolder = new ViewHolder();
            mHolder.text = (TextView) convertView.findViewById(R.id.item_topicchoice_tv);
            mHolder.lay = (LinearLayout) convertView.findViewById(R.id.item_topicchoice_lay);
            mHolder.choiceImg = (ImageView) convertView.findViewById(R.id.item_topicchoice_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The position is kept in the holder so the click handler, which reads the holder from the
        // view's tag, acts on the row's current position after recycling.
        mHolder.pos = position;
        mHolder.text.setText("#" + mDatas.get(position).mName);
        // Membership is by mId, so two Tag objects with the same id count as the same choice.
        if (choiceMap.containsKey(mDatas.get(position).mId)) {
            mHolder.choiceImg.setVisibility(View.VISIBLE);
        } else {
            mHolder.choiceImg.setVisibility(View.GONE);
        }
        // The holder is attached to the clickable layout so onClick can recover pos; a fresh
        // listener is set on every bind.
        mHolder.lay.setTag(mHolder);
        mHolder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder mHolder = (ViewHolder) v.getTag();
                if (choiceMap.containsKey(mDatas.get(mHolder.pos).mId)) {
                    // The toast tells the user the topic was already added and to pick another;
                    // the activity stays open.
                    Photo.Toast(mContent, "该话题已经添加，请选择其他话题！");
                } else {
                    choiceMap.put(mDatas.get(mHolder.pos).mId, mDatas.get(mHolder.pos));
                    Intent intent = new Intent();
                    // A HashMap is Serializable, so the whole map, including earlier choices,
                    // travels under the key "choiceMap".
                    intent.putExtra("choiceMap", choiceMap);
                    // Result code 2 is what the caller receives with the map, and finish returns
                    // control to it.
                    mContent.setResult(2, intent);
                    mContent.finish();
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView text;
        LinearLayout lay;
        ImageView choiceImg;
        int pos;
    }

    /**
     * Keeps the given list itself instead of copying it, so later changes to that list show up on
     * the next redraw.
     */
    public void updateTopicChoice(List<Tag> mTopicChoiceList) {
        mDatas = mTopicChoiceList;
        notifyDataSetChanged();
    }
}
