/*
 * Binds a list of drawable ids into style_list_item cells, with each cell's two image views kept
 * in a ViewHolder tag and the select mark shown only at selectIndex. The picture is set straight
 * from the resource, with no loader or cache. StyleStyle4Adapter reuses all of this unchanged.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.R;

import java.util.ArrayList;

/**
 * Personalised frames of a phone shell, shown by their small images. The activity applies the
 * frame itself on a click; this adapter only marks the selected cell.
 */
public class StyleStyle3Adapter extends BaseAdapter {

    private Context mContext;
    /**
     * Drawable ids, one per cell.
     */
    private ArrayList<Integer> mData;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing is selected.
     */
    private int selectIndex = -1;

    public StyleStyle3Adapter(Context context, ArrayList<Integer> data) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the drawable id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private ImageView mImage;
        private ImageView mSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.style_list_item, null);
            holder.mImage = (ImageView) convertView
                    .findViewById(R.id.img_list_item);
            holder.mSelect = (ImageView) convertView
                    .findViewById(R.id.imgselect_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set both ways on every bind, because a recycled cell may still show another position's
        // mark.
        if (position == selectIndex) {
            holder.mSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mSelect.setVisibility(View.GONE);
        }
        // Set on every bind from resources, so a reused cell never keeps an old picture.
        holder.mImage.setImageResource(mData.get(position));
        return convertView;
    }

    /**
     * Ignored on an empty list.
     */
    public void setSelectIndex(int i) {
        // There is no range check: an index past the end marks no cell, and -1 clears the mark.
        if (mData.size() < 1) {
            return;
        }
        selectIndex = i;
        notifyDataSetChanged();
    }
}
