/*
 * Shows recent prizes in a list that reports Integer.MAX_VALUE rows whenever there is at least one
 * entry, and maps every position back into the data with position modulo size. Entry k so appears
 * at rows k, k+size, k+2*size and so on. Each row keeps its three text views in a ViewHolder.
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

import java.util.List;

/**
 * 最近获奖: who won what and when. The rows repeat without end, so the list that EggActivity
 * keeps scrolling never runs out; an empty list has no rows.
 */
public class LotteriesAdapter extends BaseAdapter {
    List<LotteriesInfo> mDatas;
    Context context;

    public LotteriesAdapter(Context context, List<LotteriesInfo> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // Zero rows when empty, which also means getItem and getView are never asked for a
        // position and so never take a modulo by zero.
        return mDatas.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // With 3 winners, position 7 gives 7 % 3 = 1, the second entry.
        return mDatas.get(position % mDatas.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

        // The same modulo as getItem, so the row and its item always agree.
        LotteriesInfo lotteriesInfo = mDatas.get(position % mDatas.size());
        holder.tAwardDate.setText(lotteriesInfo.award_date);
        // An entry without an owner shows an empty name instead of throwing.
        holder.tUseName.setText(lotteriesInfo.owner == null ? "" : lotteriesInfo.owner.getName());
        holder.tName.setText("获得" + lotteriesInfo.name);
        return convertView;
    }

    class ViewHolder {
        TextView tAwardDate;
        TextView tName;
        TextView tUseName;
    }
}
