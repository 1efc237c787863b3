/*
 * Backs a font picker in which each entry is a font name, and its row's text is drawn in the
 * typeface loaded from the asset "fonts/<name>.ttf". An empty name falls back to the default
 * typeface. setSelectIndex records the chosen position and refreshes so the marker moves. It then
 * reports the position and font name to the hosting PhoneShellAcitivity through changeTypeface, so
 * the Context passed in must be that activity.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.ui.PhoneShellAcitivity;

import java.util.ArrayList;

public class TextTypeStyle2Adapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mData;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, so no row is marked until a selection is made.
     */
    private int selectIndex = -1;

    public TextTypeStyle2Adapter(Context context,  ArrayList<String> data) {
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
        // Returns the position, not the font name.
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
                    R.layout.texttypestyle2_list_item, null);
            holder.mImage = (TextView) convertView
                    .findViewById(R.id.text_list_item);
            holder.mSelect = (ImageView) convertView
                    .findViewById(R.id.imgselect_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on both branches because a recycled row may keep another position's
        // marker.
        if (position == selectIndex) {
            holder.mSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mSelect.setVisibility(View.GONE);
        }
        // For an entry such as "round", the path built below is "fonts/round.ttf", read from the
        // app's assets.
        String data=mData.get(position);
        if (!StringUtil.isEmpty(data)) {
            holder.mImage.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/"+data+".ttf"));
        }else{
            // Passing null restores the default typeface; without this a recycled row would keep
            // the font of its previous position.
            holder.mImage.setTypeface(null);
        }
        return convertView;
    }

	/**
	 * On an empty list nothing is stored or reported; here the redraw is requested before the
	 * activity is told of the choice.
	 */
	public void setSelectIndex(int i) {
		if (mData.size() < 1) {
            return;
        }
		selectIndex = i;
		notifyDataSetChanged();
		// An index at or past the end is stored but not reported, so no row shows the marker and
		// the font is left unchanged.
		if(i<mData.size()) {
			((PhoneShellAcitivity)mContext).changeTypeface(i,mData.get(i));	
		}
	}
}
