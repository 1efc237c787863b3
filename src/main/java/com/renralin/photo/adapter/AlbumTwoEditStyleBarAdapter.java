/*
 * Feeds the style bar: each cell inflates style_list_item once, keeps its two image views in a
 * ViewHolder stored as the view's tag, shows the select mark only where the position equals
 * selectIndex, and loads the style's picture through the shared image loader. setSelectIndex moves
 * the mark and asks the list to bind its visible cells again. The list is kept by reference, so
 * changes the caller makes to it show after the next notify.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.AlbumOutputSubtemp;

import java.util.List;

/**
 * The style bar of the self-made album editor: one cell per style (subtemplate), shown by its
 * image. The activity applies a style on a click; this adapter only marks the selected cell.
 */
public class AlbumTwoEditStyleBarAdapter extends BaseAdapter {

    private Context mContext;
    private List<AlbumOutputSubtemp> mData;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing is selected.
     */
    private int selectIndex = -1;

    public AlbumTwoEditStyleBarAdapter(Context context, List<AlbumOutputSubtemp> data) {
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
        // Returns the position itself, not the subtemplate, so callers look the style up in their
        // own list.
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
        // The mark is set both ways on every bind, because a recycled cell may still show the mark
        // of another position.
        if (position == selectIndex) {
            holder.mSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mSelect.setVisibility(View.GONE);
        }
        // Runs on every bind, so a reused cell gets this position's picture; the loader's default
        // options from PhotoApplication apply, which cache in memory and on disk with no
        // placeholder.
        PhotoApplication.mImageLoader.displayImage(
                Utils.genRemoteUrl(mData.get(position).imageurl), holder.mImage);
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
