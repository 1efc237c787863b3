/*
 * Backs a set of up to nine chosen photos plus an add tile; while fewer than nine photos are held,
 * the list ends in a sentinel entry whose url is the string add. Taps on a tile and on its delete
 * button are passed to the hosting MainActivity, which the context must be, since it is cast
 * without a check. pos records which tile was last chosen for editing, so upData can later swap
 * that entry for the edited image.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.base.photo.SDCardImageLoader;
import com.renralin.photo.base.photo.ScreenUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class PublishItemAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<BaseObject> listContent;
	/**
	 * Makes the automatic first edit in getView happen at most once per adapter.
	 */
	private boolean isFrist=true;
	public PublishItemAdapter(Activity context) {
		ScreenUtils.initScreen(context);
		this.context = context;
		loader=new SDCardImageLoader(ScreenUtils.getScreenW(),ScreenUtils.getScreenH());
		listContent = new ArrayList<BaseObject>();
		BaseObject bo=new BaseObject();
		bo.setUrl("add");
		listContent.add(bo);
	}

	/**
	 * Inserts before the last entry, which is the sentinel while it exists. With eight photos plus
	 * the sentinel, the insert makes ten entries and the sentinel is dropped, leaving nine photos.
	 */
	public void add(BaseObject bo) {
		listContent.add(listContent.size()-1, bo);
		if(listContent.size()>9){
			listContent.remove(listContent.size()-1);
		}
	}

	public void delete(int idx) {
		listContent.remove(idx);
		// Puts the sentinel back if it was missing; for example, deleting one of nine photos
		// leaves eight plus the add tile.
		if(!"add".equals(listContent.get(listContent.size()-1).getUrl())){
			BaseObject bo=new BaseObject();
			bo.setUrl("add");
			listContent.add(bo);
		}
	}

	public void upData(String resultPhotoPath) {
		// Does nothing until a tile has been chosen; otherwise it replaces the entry at pos with
		// the new path and a bitmap loaded from it, then redraws.
		if(pos!=-1){
			BaseObject bo=new BaseObject();
			bo.setUrl(resultPhotoPath);
			bo.setBm(Photo.getBitmap(resultPhotoPath, 100));
			listContent.set(pos, bo);
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		listContent = new ArrayList<BaseObject>();
		BaseObject bo=new BaseObject();
		bo.setUrl("add");
		listContent.add(bo);
	}

	/**
	 * -1 means no tile chosen yet; set by onClick or toChangePic.
	 */
	private int pos = -1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_item, null);
			holder.iImage = (ImageView) convertView.findViewById(R.id.iImage);
			holder.iDelete = (ImageView) convertView.findViewById(R.id.iDelete);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind because recycled views carry the holder of an earlier position.
		holder.pos=position;
		BaseObject i = listContent.get(position);
		putImage(holder.iImage, i);
		if(!"add".equals(i.getUrl())){
			holder.iDelete.setVisibility(View.VISIBLE);
		}else{
			holder.iDelete.setVisibility(View.GONE);
		}
		
		holder.iImage.setTag(holder);
		holder.iImage.setOnClickListener(this);
		holder.iDelete.setTag(position);
		holder.iDelete.setOnClickListener(this);
		
		// The first time the last tile is drawn while at least one photo exists, the first photo
		// is sent to MainActivity for editing.
		if(listContent.size()>1 && (position==listContent.size()-1)&&isFrist){
			isFrist=false;
			toChangePic();
		}

		return convertView;
	}
	
	private void toChangePic(){
		pos = 0;
		String url = listContent.get(0).getUrl();
		MainActivity mainActivity = (MainActivity) context;
		mainActivity.initEditMultiple(url);
	}

	private void putImage(ImageView iv, BaseObject bo) {
		// An empty url shows a transparent image, the sentinel shows the add icon, and photos show
		// their stored bitmap.
		if (StringUtil.isEmpty(bo.getUrl())) {
			iv.setImageResource(R.drawable.transparent);
		} else if("add".equals(bo.getUrl())){
			iv.setImageResource(R.drawable.add2);
		}else{
			iv.setImageBitmap(bo.getBm());
		}
	}
	
	private SDCardImageLoader loader; 



	class ViewHolder {
		public BaseObject item;
		public ImageView iImage, iDelete;
		public int pos;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() ==R.id.iDelete) {
			MainActivity ma = (MainActivity)context;
			// The delete button's tag is the position set in getView; the adapter entry is removed
			// before MainActivity is told the same index.
			int idx=((int)v.getTag());
			Log.d("txtx", "idx:"+idx);
			delete(idx);
			ma.delete(idx);
		} else {
			ViewHolder holder = (ViewHolder) v.getTag();
			pos = holder.pos;
			String url = listContent.get(pos).getUrl();
			MainActivity mainActivity = (MainActivity) context;
			if ("add".equals(url)) {
				// 添加图片
				mainActivity.selectPhoto(false);
			} else {
				mainActivity.initEditMultiple(url);
			}
		}
		
	}

	public int getPosition(){
		return pos;
	}

	@Override
	public int getCount() {
		return listContent.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
}
