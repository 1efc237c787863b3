/*
 * Shows lottery records, one per LotteriesInfo. Each row shows the award date and the prize name
 * prefixed with "获得", and always hides the user-name field. update replaces the whole contents and
 * refreshes.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.LotteriesInfo;

import java.util.ArrayList;

/**
 * 我的抽奖记录
 */

public class LotteryListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until update is called.
     */
    ArrayList<LotteriesInfo> mDatas = new ArrayList<>();
    Context context;


    public LotteryListAdapter(Context context) {
        this.context = context;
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
        // The ViewHolder stored in the view tag saves the findViewById lookups when a row is
        // recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lottery_list_item, null);
            holder.tAwardDate = (TextView) convertView.findViewById(R.id.tAwardDate);
            holder.tUseName = (TextView) convertView.findViewById(R.id.tUseName);
            holder.tName = (TextView) convertView.findViewById(R.id.tName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LotteriesInfo lotteriesInfo = mDatas.get(position);
        holder.tAwardDate.setText(lotteriesInfo.award_date);
        // Hidden on every bind, so this list never shows a user name even in a recycled row.
        holder.tUseName.setVisibility(View.GONE);
        holder.tName.setText("获得" + lotteriesInfo.name);
        return convertView;
    }


    class ViewHolder {
        TextView tAwardDate;
        TextView tName;
        TextView tUseName;
    }


    /**
     * Clears the old rows before reading the argument, so a null list throws only after the
     * adapter is already empty.
     */
    public void update(ArrayList<LotteriesInfo> mLatestPosts) {

        mDatas.clear();
        for (LotteriesInfo lotteriesInfo : mLatestPosts) {
            mDatas.add(lotteriesInfo);
        }
        notifyDataSetChanged();
    }


}
