/*
 * Lists album output templates for the template chooser, loading each template's imageurl into its
 * row through the application's shared image loader. setData replaces the whole list and refreshes
 * the view.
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
import com.renralin.photo.data.AlbumOutputTemplate;
import com.renralin.photo.ui.AlbumTemplateListActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumTemplateListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    AlbumTemplateListActivity mActivity;
    /**
     * Owned by the adapter and starts empty; setData copies elements in, so later changes to the
     * caller's list do not reach it.
     */
    List<AlbumOutputTemplate> data = new ArrayList<AlbumOutputTemplate>();

    public AlbumTemplateListAdapter(AlbumTemplateListActivity activity){
        mActivity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getItemId, returns the template object itself.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the root's layout params apply and
            // the list adds the view itself.
            convertView = this.mInflater.inflate(R.layout.adapter_album_template_list_item, viewGroup, false);
            mHolder = new ViewHolder();
            mHolder.iImg = (ImageView)convertView.findViewById(R.id.iImg);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        PhotoApplication.mImageLoader.displayImage(data.get(position).imageurl, mHolder.iImg);
        return convertView;
    }

    public void setData(List<AlbumOutputTemplate> data) {
        // Clearing before copying makes each call a replacement, not an append. An empty list
        // empties the view, and a null list throws in the for-each loop.
        this.data.clear();
        for(AlbumOutputTemplate photoSource : data){
            this.data.add(photoSource);
        }
        this.notifyDataSetChanged();
    }



    private static class ViewHolder {
        ImageView iImg;
    }
}
