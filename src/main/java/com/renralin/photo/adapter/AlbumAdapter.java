/*
 * Backs the page strip of an AlbumActivity, one thumbnail row per Album. getItemViewType picks a
 * header layout for the first item and a footer layout for the last, but only when that item's
 * direction is nonzero; every other row uses the middle layout. getView inflates or reuses the
 * holder for that layout and fills in labels, an optional material preview and the local
 * thumbnail. A tap on a row marks only that album as selected, redraws the list and asks the
 * activity to change page. The context given to the constructor must be an AlbumActivity, because
 * it is cast to one.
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
import com.renralin.photo.ui.AlbumActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private List<Album> items;
	private AlbumActivity context;
	private int selectIndex = -1;

	public AlbumAdapter(Context context) {
		this.context = (AlbumActivity) context;
		items = new ArrayList<Album>();
	}

	/**
	 * Keeps the caller's list itself rather than a copy. It marks the first album as selected, so
	 * the list must not be empty. It does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void setItems(List<Album> items) {
		this.items = items;
		items.get(0).setSelected(true);
	}

	Bitmap iconBitmap;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static final int VALUE_HEADER = 0;
	public static final int VALUE_MIDDLE= 1;
	public static final int VALUE_FOOT = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Album msg = items.get(position);
		final int type = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolderHead holderHead = null;
		ViewHolderFoot holderFoot = null;
		// Recycling is safe only because getViewTypeCount and getItemViewType make the ListView
		// hand back a view of the same type. The tag cast in the else branch depends on that.
		if (convertView == null) {
			switch(type){
			case VALUE_HEADER:
				holderHead = new ViewHolderHead();
				convertView = LayoutInflater.from(context).inflate(
					R.layout.album_item_head, null);
				holderHead.h_iImage = (ImageView) convertView
						.findViewById(R.id.h_iImage);
				holderHead.h_tName = (TextView) convertView
						.findViewById(R.id.h_tName);
				holderHead.iImage = (ImageView) convertView
						.findViewById(R.id.iImage);
				holderHead.tName = (TextView) convertView
						.findViewById(R.id.tName);
				convertView.setTag(holderHead);
				break;
			case VALUE_MIDDLE:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
					R.layout.album_item, null);
				holder.iImage = (ImageView) convertView
						.findViewById(R.id.iImage);
				holder.tName = (TextView) convertView.findViewById(R.id.tName);
				convertView.setTag(holder);
				break;
			case VALUE_FOOT:
				holderFoot = new ViewHolderFoot();
				convertView = LayoutInflater.from(context).inflate(
					R.layout.album_item_foot, null);
				holderFoot.f_iImage = (ImageView) convertView
						.findViewById(R.id.f_iImage);
				holderFoot.f_tName = (TextView) convertView
						.findViewById(R.id.f_tName);
				holderFoot.iImage = (ImageView) convertView
						.findViewById(R.id.iImage);
				holderFoot.tName = (TextView) convertView
						.findViewById(R.id.tName);
				convertView.setTag(holderFoot);
				break;
			}
		}else{
			switch(type){
			case VALUE_HEADER:
				holderHead = (ViewHolderHead)convertView.getTag();
				break;
			case VALUE_MIDDLE:
				holder = (ViewHolder)convertView.getTag();
				break;
			case VALUE_FOOT:
				holderFoot = (ViewHolderFoot)convertView.getTag();
				break;
			}
		}
		
		
		final Album album = items.get(position);
		switch(type){
		case VALUE_HEADER:
			holderHead.album = album;
			holderHead.h_tName.setText("封面");
			// The preview drawable is chosen by two things: whether the type code is 101 (the h
			// variant) or anything else (the v variant), and whether isMaterial returns 1 (m1) or
			// anything else (m2). For example, type 101 with flag 1 gives m1_h_min, and type 201
			// with flag 0 gives m2_v_min.
			if(album.getType() == 101){
				if(album.isMaterial(album.getCategory()) == 1){
					holderHead.h_iImage.setImageResource(R.drawable.m1_h_min);
				}else{
					holderHead.h_iImage.setImageResource(R.drawable.m2_h_min);
				}
			}else{
				if(album.isMaterial(album.getCategory()) == 1){
					holderHead.h_iImage.setImageResource(R.drawable.m1_v_min);
				}else{
					holderHead.h_iImage.setImageResource(R.drawable.m2_v_min);
				}
			}
			
			
			// The page label counts from one, so the header at position 0 reads as page 1.
			holderHead.tName.setText("第"+(position+1)+"页");

			if (album.isSelected()) {
				holderHead.iImage.setSelected(true);
			} else {
				holderHead.iImage.setSelected(false);
			}
			// The thumbnail is loaded only from an existing local mini image file. Otherwise the
			// transparent drawable is set, so a recycled row does not keep a previous page's
			// picture.
			final File fHead = new File(album.getMiniImageFileName());
			if (fHead.exists()) {
				ImageLoader.getInstance().displayImage(
						Utils.genLocalUrl(album.getMiniImageFileName()),
						holderHead.iImage, PhotoApplication.getInstance()
								.getOptionsNoCache2());
			} else {

				holderHead.iImage.setImageResource(R.drawable.transparent);
			}

			break;
		case VALUE_MIDDLE:
			holder.album = album;
			// The label depends on the type code. Type 1 and type 3 get fixed labels. Types 101
			// and 201 number from position+1, and any other type uses the raw position. At
			// position 2, type 101 shows page 3 and type 5 shows page 2.
			if(album.getType() == 1){
				holder.tName.setText("封面");
			}else if(album.getType() == 3){
				holder.tName.setText("封底");
			}else if(album.getType() == 101 || album.getType()==201){
				holder.tName.setText("第"+(position+1)+"页");
			}else{
				holder.tName.setText("第"+position+"页");
			}

			if (album.isSelected()) {
				holder.iImage.setSelected(true);
			} else {
				holder.iImage.setSelected(false);
			}
			final File f = new File(album.getMiniImageFileName());
			if (f.exists()) {
				ImageLoader.getInstance().displayImage(
						Utils.genLocalUrl(album.getMiniImageFileName()),
						holder.iImage, PhotoApplication.getInstance()
								.getOptionsNoCache2());
			} else {

				holder.iImage.setImageResource(R.drawable.transparent);
			}
			break;
		case VALUE_FOOT:
			holderFoot.album = album;
			holderFoot.f_tName.setText("封底");
			if(album.getType() == 101){
				if(album.isMaterial(album.getCategory()) == 1){
					holderFoot.f_iImage.setImageResource(R.drawable.m1_h_min);
				}else{
					holderFoot.f_iImage.setImageResource(R.drawable.m2_h_min);
				}
			}else{
				if(album.isMaterial(album.getCategory()) == 1){
					holderFoot.f_iImage.setImageResource(R.drawable.m1_v_min);
				}else{
					holderFoot.f_iImage.setImageResource(R.drawable.m2_v_min);
				}
			}
			// Like the header, the footer numbers its page as position+1.
			holderFoot.tName.setText("第"+(position+1)+"页");

			if (album.isSelected()) {
				holderFoot.iImage.setSelected(true);
			} else {
				holderFoot.iImage.setSelected(false);
			}
			final File fFoot = new File(album.getMiniImageFileName());
			if (fFoot.exists()) {
				ImageLoader.getInstance().displayImage(
						Utils.genLocalUrl(album.getMiniImageFileName()),
						holderFoot.iImage, PhotoApplication.getInstance()
								.getOptionsNoCache2());
			} else {

				holderFoot.iImage.setImageResource(R.drawable.transparent);
			}
			break;
		}
		

		// The listener is replaced on every bind. It reads the album from the tapped view's
		// holder, so it always acts on the row's current binding.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					switch(type){
					case VALUE_HEADER:
						ViewHolderHead vhh = (ViewHolderHead)v.getTag();
						Album albumh = vhh.album;
						select(albumh);
						context.changePage(albumh);
						break;
					case VALUE_MIDDLE:
						ViewHolder vh = (ViewHolder)v.getTag();
						Album album = vh.album;
						select(album);
						context.changePage(album);
						break;
					case VALUE_FOOT:
						ViewHolderFoot vhf = (ViewHolderFoot)v.getTag();
						Album albumf = vhf.album;
						select(albumf);
						context.changePage(albumf);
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
		// When direction is 0, every row is middle. With five items and a nonzero direction,
		// position 0 is the header, position 4 is the footer, and 1 to 3 are middle. A single-item
		// list gets the header, because this check runs first.
		if (position == 0 && msg.getDirection() != 0) {
			type = VALUE_HEADER;
		} else if (position == (items.size() - 1)
				&& msg.getDirection() != 0) {
			
			type = VALUE_FOOT;
		}
		
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay at 3, because ListView uses the values 0 to 2 from getItemViewType as indexes
		// into its recycle pools.
		return 3;
	}

	private static class ViewHolder {
		private ImageView iImage;
		private TextView tName;
		private Album album;
	}
	private static class ViewHolderHead {
		private ImageView h_iImage;
		private TextView h_tName;
		private ImageView iImage;
		private TextView tName;
		private Album album;
	}
	private static class ViewHolderFoot {
		private ImageView f_iImage;
		private TextView f_tName;
		private ImageView iImage;
		private TextView tName;
		private Album album;
	}

	/**
	 * Matches by id, so every item sharing the tapped album's id becomes selected and all others
	 * are cleared. notifyDataSetChanged then redraws the selection state.
	 */
	private void select(Album album) {
		for (Album item : items) {

			if (item.getId() == album.getId()) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}

		}

		notifyDataSetChanged();
	}
	
	public void setSelectIndex(int i){
		selectIndex =i;
	}
	
}
