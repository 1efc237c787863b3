/*
 * Shows an album's pages as a strip of thumbnails and lets the user pick the page to edit.
 * getItemViewType marks the first and last pages as cover and back cover when their direction is
 * nonzero, and getView inflates one of three layouts to match. getView then fills in labels,
 * material icons and the saved mini image, and keeps the bound Album on the holder. A tap reads
 * that Album back, makes it the only selected page through select, which redraws the list, and
 * then calls the activity's changePage.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.ui.AlbumTwoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 加载封面，封底，中间的adapter。利用getItemViewType划分中间，封面，封底
 *
 */
public class AlbumTwoAdapter extends BaseAdapter {
    /**
     * View type ids. They must lie within 0 to getViewTypeCount()-1 so the list can recycle views
     * by type.
     */
    public static final int VALUE_HEADER = 0;
    public static final int VALUE_MIDDLE = 1;
    public static final int VALUE_FOOT = 2;
    private List<Album> items;
    private int selectIndex = -1;
    private AlbumTwoActivity context;
    Bitmap iconBitmap;
    public AlbumTwoAdapter(Context context) {
        this.context = (AlbumTwoActivity) context;
        items = new ArrayList<Album>();
    }

    /**
     * Keeps the caller's list and marks its first entry selected; an empty list throws at get(0).
     */
    public void setItems(List<Album> items) {
        this.items = items;
        items.get(0).setSelected(true);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the Album.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Album listAlbum = items.get(position);
        // One type drives both the layout and the holder class. The list recycles only views of
        // the same type, so the tag casts below match.
        final int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolderHead holderHead = null;
        ViewHolderFoot holderFoot = null;
        switch (type) {// 得到类型来确认要加载的View
            case VALUE_HEADER:
                if (convertView == null) {
                    holderHead = new ViewHolderHead();
                    convertView = LayoutInflater.from(context).inflate(R.layout.album_item_head, null);
                    holderHead.h_iImage = (ImageView) convertView.findViewById(R.id.h_iImage);
                    holderHead.h_tName = (TextView) convertView.findViewById(R.id.h_tName);
                    holderHead.iImage = (ImageView) convertView.findViewById(R.id.iImage);
                    holderHead.tName = (TextView) convertView.findViewById(R.id.tName);
                    convertView.setTag(holderHead);
                } else {
                    holderHead = (ViewHolderHead)convertView.getTag();
                }
                break;
            case VALUE_MIDDLE:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.album_item, null);
                    holder.iImage = (ImageView) convertView.findViewById(R.id.iImage);
                    holder.tName = (TextView) convertView.findViewById(R.id.tName);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }
                break;
            case VALUE_FOOT:
                if (convertView == null) {
                    holderFoot = new ViewHolderFoot();
                    convertView = LayoutInflater.from(context).inflate(R.layout.album_item_foot, null);
                    holderFoot.f_iImage = (ImageView) convertView.findViewById(R.id.f_iImage);
                    holderFoot.f_tName = (TextView) convertView.findViewById(R.id.f_tName);
                    holderFoot.iImage = (ImageView) convertView.findViewById(R.id.iImage);
                    holderFoot.tName = (TextView) convertView.findViewById(R.id.tName);
                    convertView.setTag(holderFoot);
                } else {
                    holderFoot = (ViewHolderFoot)convertView.getTag();
                }
                break;
        }

        final Album album = items.get(position);
        switch (type) {// 得到类型来确认要加载的View
            case VALUE_HEADER:
                holderHead.album = album;
                holderHead.h_tName.setText("封面");
                // Type 101 picks the _h icons and any other type the _v ones. Within each,
                // isMaterial returning 1 picks the m1 icon and anything else the m2 icon.
                if(album.getType()==101){
                    if(album.isMaterial(album.getCategory())==1)
                        holderHead.h_iImage.setImageResource(R.drawable.m1_h_min);
                    else
                        holderHead.h_iImage.setImageResource(R.drawable.m2_h_min);
                }else{
                    if(album.isMaterial(album.getCategory())==1)
                        holderHead.h_iImage.setImageResource(R.drawable.m1_v_min);
                    else
                        holderHead.h_iImage.setImageResource(R.drawable.m2_v_min);
                }
                // Page labels are 1-based, so position 0 reads "第1页".
                holderHead.tName.setText("第" + (position + 1) + "页");
                if (album.isSelected()) {
                    holderHead.iImage.setSelected(true);
                } else {
                    holderHead.iImage.setSelected(false);
                }
                // Shows the mini image only when its file exists on disk. Otherwise it sets a
                // transparent drawable, so a recycled view does not keep another page's thumbnail.
                File headFile = new File(album.getMiniImageFileName());
                if(headFile.exists()){
                    ImageLoader.getInstance().displayImage(
                            Utils.genLocalUrl(album.getMiniImageFileName()),
                            holderHead.iImage, PhotoApplication.getInstance().getOptionsNoBlank1());

                }else
                    holderHead.iImage.setImageResource(R.drawable.transparent);
                break;
            case VALUE_MIDDLE:
                holder.album = album;
                // Type 1 is labelled as the cover and type 3 as the back cover. Every other type,
                // 101 and 201 included, gets the 1-based page number.
                if(album.getType() == 1){//封面
                    holder.tName.setText("封面");
                }else if(album.getType() == 3){
                    holder.tName.setText("封底");
                }else if(album.getType() == 101||album.getType() == 201){
                    holder.tName.setText("第" + (position + 1) + "页");
                }else{
                    holder.tName.setText("第" + (position + 1) + "页");
                }
                // The highlight follows the Album's flag, which select keeps true for only the
                // chosen page before it redraws.
                if (album.isSelected()) {
                    holder.iImage.setSelected(true);
                } else {
                    holder.iImage.setSelected(false);
                }
                File file = new File(album.getMiniImageFileName());
                if(file.exists()){
                    ImageLoader.getInstance().displayImage(
                            Utils.genLocalUrl(album.getMiniImageFileName()),
                            holder.iImage, PhotoApplication.getInstance().getOptionsNoBlank1());

                }else
                    holder.iImage.setImageResource(R.drawable.transparent);
                break;
            case VALUE_FOOT:
                holderFoot.album = album;
                holderFoot.f_tName.setText("封底");
                if(album.getType()==101){
                    if(album.isMaterial(album.getCategory())==1)
                        holderFoot.f_iImage.setImageResource(R.drawable.m1_h_min);
                    else
                        holderFoot.f_iImage.setImageResource(R.drawable.m2_h_min);
                }else{
                    if(album.isMaterial(album.getCategory())==1)
                        holderFoot.f_iImage.setImageResource(R.drawable.m1_v_min);
                    else
                        holderFoot.f_iImage.setImageResource(R.drawable.m2_v_min);
                }
                // The foot cell shows both the back-cover label and its page number; the last of
                // 12 pages reads "第12页".
                holderFoot.tName.setText("第" + (position + 1) + "页");
                if (album.isSelected()) {
                    holderFoot.iImage.setSelected(true);
                } else {
                    holderFoot.iImage.setSelected(false);
                }
                File footFile = new File(album.getMiniImageFileName());
                if(footFile.exists()){
                    ImageLoader.getInstance().displayImage(
                            Utils.genLocalUrl(album.getMiniImageFileName()),
                            holderFoot.iImage, PhotoApplication.getInstance().getOptionsNoBlank1());

                }else
                    holderFoot.iImage.setImageResource(R.drawable.transparent);
                break;
        }


        /**
         * 如果点击对应条目，改变内容跟图片的资源
         */
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlbumTwoActivity activity = AlbumTwoAdapter.this.context;
                // The listener sits on the row view, whose tag is the holder. So the Album is
                // taken from the holder at click time, and the captured type matches that holder's
                // class.
                switch (type) {
                    case VALUE_HEADER:
                        ViewHolderHead vhh = (ViewHolderHead)v.getTag();
                        Album albumh = vhh.album;
                        // The selection is updated and the list refreshed before the activity is
                        // asked to switch to this page.
                        select(albumh);
                        activity.changePage(albumh);
                        break;
                    case VALUE_MIDDLE:
                        ViewHolder vh = (ViewHolder)v.getTag();
                        Album album = vh.album;
                        select(album);
                        activity.changePage(album);
                        break;
                    case VALUE_FOOT:
                        ViewHolderFoot vhf = (ViewHolderFoot)v.getTag();
                        Album albumf = vhf.album;
                        select(albumf);
                        activity.changePage(albumf);
                        break;
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Album msg = items.get(position);
        int type = VALUE_MIDDLE;
        // Position 0 becomes the header, and the last position the footer, only if that page's
        // direction is nonzero; with direction 0 both stay middle cells. In a one-item list the
        // first test wins, giving a header.
        if (position == 0 && msg.getDirection() != 0) {
            type = VALUE_HEADER;
        }else if (position == items.size()-1 && msg.getDirection() != 0) {
            type = VALUE_FOOT;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return: 0, 1 and 2.
        return 3;
    }

    /**
     * Matches by id, so every item sharing the tapped id is selected and all others are cleared
     * before the redraw.
     */
    private void select(Album album) {
        for (Album item : items) {
            if (item.getId()==album.getId()) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setSelectIndex(int i) {
        selectIndex = i;
    }
    /**
     * Cover holder. The h_ views show the cover label and material icon, tName and iImage show the
     * page number and thumbnail, and album is the page last bound, read by the click listener.
     */
    private static class ViewHolderHead {
        private TextView h_tName;
        private ImageView h_iImage;
        private TextView tName;
        private ImageView iImage;
        private Album album;
    }
    /**
     * Back-cover holder, laid out like the cover holder but using the f_ views.
     */
    private static class ViewHolderFoot {
        private TextView f_tName;
        private ImageView f_iImage;
        private TextView tName;
        private ImageView iImage;
        private Album album;
    }
    /**
     * Middle-page holder with only the label, the thumbnail and the bound Album.
     */
    private static class ViewHolder {
        private TextView tName;
        private ImageView iImage;
        private Album album;
    }

}
