/*
 * Lists album pages as thumbnails with a label, and the host context must be an AlbumActivity.
 * Tapping a row passes that row's Album to changePage and then marks that album as the only
 * selected one. Two selection states are kept: selectIndex highlights a row view, while each
 * Album's selected flag highlights its image.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter implements OnClickListener{

	private List<Album> items;
	private AlbumActivity context;
	/**
	 * -1 means no row is highlighted until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	Bitmap iconBitmap;
	
	private LayoutInflater mInflater;
	public AlbumAdapter(Context context) {
		super();
		this.context = (AlbumActivity) context;
		this.items = new ArrayList<Album>();
		this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The list must be non-empty, because its first album is marked selected. An empty list makes
	 * get(0) throw.
	 */
	public void setItems(List<Album> items){
		this.items = items;
		items.get(0).setSelected(true);
	}
	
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.album_item, null);
			holder.iImage = (ImageView) convertView.findViewById(R.id.iImage);
			holder.tName = (TextView) convertView.findViewById(R.id.tName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Album album = items.get(position);
		// The holder keeps the bound album so the click handler can find it through the row's tag.
		holder.album = album;
		
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		
		// Type 1 is labelled as the cover and type 3 as the back cover. Any other type is labelled
		// with its position, so position 4 reads as page 4.
		if(album.getType()==1) {
			holder.tName.setText("封面");
		} else if(album.getType()==3) {
			holder.tName.setText("封底");
		} else
			holder.tName.setText("第" + position + "页");
		if(album.isSelected()) {
			holder.iImage.setSelected(true);
		}else
			holder.iImage.setSelected(false);
		// When the thumbnail file exists, it is decoded on the calling thread on every bind.
		File f = new File(album.getMiniImageFileName());
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(album.getMiniImageFileName());
			holder.iImage.setImageBitmap(bm);
		} else{
			// 缩略图如果它还没有生成，显示一个透明的图片
			holder.iImage.setImageResource(R.drawable.transparent);
		}
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Selection is matched by id: the matching album is set and every other album is cleared.
	 */
	private void select(Album album) {
		
		for(Album item:items) {
			if(item.getId()==album.getId())
				item.setSelected(true);	
			else
				item.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	private Bitmap getPropThumnail(int id) {
		return null;
	}
	
	private static class ViewHolder {
		private ImageView iImage;
		private TextView tName;
		private Album album;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	/**
	 * The adapter is the click listener for every row; the row's tag holds its ViewHolder.
	 */
	@Override
	public void onClick(View arg0) {
		AlbumActivity aa = context;
		ViewHolder vh = (ViewHolder)arg0.getTag();
		Album album =vh.album;
		aa.changePage(album);
		select(album);
	}
}
