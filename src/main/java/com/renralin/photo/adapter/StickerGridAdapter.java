package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.Sticker;

import java.util.List;

/**
 * The stickers of one class, one image per cell. The image is loaded from imageurl as it is, the
 * same address the phone shell editor loads when the sticker is picked.
 */
public class StickerGridAdapter extends BaseAdapter {

    private List<Sticker> mDatas;
    private LayoutInflater mInflater;

    public StickerGridAdapter(Context context, List<Sticker> datas) {
        mDatas = datas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iImg;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sticker_grid_item, parent, false);
        }
        iImg = (ImageView) convertView.findViewById(R.id.iImg);
        PhotoApplication.mImageLoader.displayImage(mDatas.get(position).imageurl, iImg);
        return convertView;
    }
}
