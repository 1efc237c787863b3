/*
 * Lists the colours for phone shell text: each row shows the colour's name on a background that
 * PhoneShellUtils.creatGradientDrawable builds from colorId, with the same ViewHolder and select
 * mark as the style adapters. setSelectIndex both moves the mark and hands the index and colorId
 * to the owning PhoneShellAcitivity through changeColorId, so a pick here drives the editor.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.common.PhoneShellUtils;
import com.renralin.photo.data.TextColorInfo;
import com.renralin.photo.ui.PhoneShellAcitivity;

import java.util.ArrayList;

/**
 * Colour choices for the text added to a phone shell. At most one row shows the select mark, and
 * a new selection becomes the colour of the next text.
 */
public class TextColorStyle2Adapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TextColorInfo> mData;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing is selected.
     */
    private int selectIndex = -1;

    public TextColorStyle2Adapter(Context context, ArrayList<TextColorInfo> data) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private TextView mImage;
        private ImageView mSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.textcolorstyle2_list_item, null);
            holder.mImage = (TextView) convertView
                    .findViewById(R.id.text_list_item);
            holder.mSelect = (ImageView) convertView
                    .findViewById(R.id.imgselect_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set both ways on every bind, because a recycled row may still show another position's
        // mark.
        if (position == selectIndex) {
            holder.mSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mSelect.setVisibility(View.GONE);
        }
        holder.mImage.setText(mData.get(position).color);
        // A fresh drawable is built on each bind; setBackground with a Drawable needs API level 16
        // or later.
        holder.mImage.setBackground(PhoneShellUtils.creatGradientDrawable(mData.get(position).colorId));
        return convertView;
    }

    /**
     * Ignored on an empty list. mContext must be a PhoneShellAcitivity.
     */
    public void setSelectIndex(int i) {
        if (mData.size() < 1) {
            return;
        }
        selectIndex = i;
        // The list redraws before the activity hears of the change, so the mark moves even if
        // changeColorId throws.
        notifyDataSetChanged();
        // An index at or past the end still moves selectIndex but reaches no activity; with 5
        // colours, index 2 passes the third colour's colorId.
        if (i < mData.size()) {
            ((PhoneShellAcitivity) mContext).changeColorId(i, mData.get(i).colorId);
        }
    }
}
