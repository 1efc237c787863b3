/*
 * Lists album products to choose from; each row shows name, material, page count, price, size and
 * a remote image. A continue button appears only when AlbumDao holds saved data for that album id,
 * and it opens AlbumTwoActivity for type 12 and AlbumActivity otherwise. A row tap needs a login
 * and logs an analytics event. If saved work exists, a dialog offers to continue by that same
 * routing or to restart, which deletes the saved pages before opening AlbumDetailActivity. Without
 * saved work, the row tap opens AlbumDetailActivity directly.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Album;
import com.renralin.photo.ui.AlbumActivity;
import com.renralin.photo.ui.AlbumDetailActivity;
import com.renralin.photo.ui.AlbumTwoActivity;
import com.renralin.photo.widget.KindlyReminderDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbumChoiseAdapter extends BaseAdapter {

	Context context;
	List<Album> albums;
	private LayoutInflater mInflater;
	private AlbumDao ad;
	
	public AlbumChoiseAdapter(Context context){
		this.context = context;
		albums = new ArrayList<Album>();
		this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ad = new AlbumDao(context);
	}
	
	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_calendar_choisepager_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.tSpec = (TextView) convertView.findViewById(R.id.tSpec);
			mHolder.tName = (TextView) convertView.findViewById(R.id.tName);
			mHolder.tSize = (TextView) convertView.findViewById(R.id.tSize);
			mHolder.tPagecount = (TextView) convertView.findViewById(R.id.tPagecount);
			mHolder.tPrice = (TextView) convertView.findViewById(R.id.tPrice);
			mHolder.iImg = (ImageView) convertView.findViewById(R.id.iImg);
			mHolder.next = (Button) convertView.findViewById(R.id.next);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		Album album = albums.get(position);
		mHolder.album = album;
		mHolder.tSpec.setText(album.getName());
		mHolder.tName.setText("工艺："+album.getMaterial());
		mHolder.tPagecount.setText("页数："+album.getPagecount()+"P");
		mHolder.tPrice.setText("￥"+album.getPrice());
		mHolder.tSize.setText("尺寸："+album.getSize());
		// Visibility is set in both branches, because a recycled row may still carry the other
		// state.
		if(ad.exist(album.getId())){
			mHolder.next.setVisibility(View.VISIBLE);
		}else{
			mHolder.next.setVisibility(View.GONE);
		}
		// The holder is stored as the button's tag so the listener reads the album from the row's
		// current binding.
		mHolder.next.setTag(mHolder);
		mHolder.next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ViewHolder holder =(ViewHolder)view.getTag();
				Intent intent = new Intent();
				if(holder.album.getType() == 12){
					intent.setClass(context, AlbumTwoActivity.class);
				}else{
					intent.setClass(context, AlbumActivity.class);	
				}
				intent.putExtra("album", holder.album);
				context.startActivity(intent);
			}
		});
		
		// The image URL is built by Utils.genUrl with false and loaded through the shared
		// application loader.
		PhotoApplication.mImageLoader.displayImage(Utils.genUrl(album.getImageurl(), false), mHolder.iImg);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When Utils.hasLogin returns false, this listener does nothing further.
				if(Utils.hasLogin((Activity)context)){
					final ViewHolder holder =(ViewHolder)v.getTag();
					// The event name embeds the category. For example, category 8 gives
					// event_Album_8_Inch.
					String event = "event_Album_"+holder.album.getCategory()+"_Inch";
					MobclickAgent.onEvent(context, event);
					
					if(ad.exist(holder.album.getId())){

						// The dialog is kept in a single field so both callbacks can dismiss it. A
						// later tap on any row replaces it.
						dialog = new KindlyReminderDialog(context, "是否继续上次未完成的照片书", "继续制作", "重新制作");
						dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
							
							@Override
							public void doConfirm() {
								Intent intent = new Intent();
								if(holder.album.getType() == 12){
									intent.setClass(context, AlbumTwoActivity.class);
								}else{
									intent.setClass(context, AlbumActivity.class);	
								}
								intent.putExtra("album", holder.album);
								context.startActivity(intent);
								dialog.dismiss();
							}
							
							@Override
							public void doCancel() {
								// Restarting first queries the saved pages for this id and cleans
								// each one's files. It then clears the records, and only after
								// that does it open the detail screen. Cleaning the records first
								// would leave nothing for the query to find.
								int id = holder.album.getId();
								List<Album> albums = ad.query(id);
								for(Album album:albums){
									album.cleanFile();
								}
								ad.clean(id);
								Intent intent = new Intent(context, AlbumDetailActivity.class);
								intent.putExtra("album", holder.album);
								context.startActivity(intent);
								dialog.dismiss();
							}
						});
						// Not cancelable, so the dialog closes only through one of its two
						// buttons.
						dialog.setCancelable(false);
						dialog.show();
					}else{
					Intent intent = new Intent(context, AlbumDetailActivity.class);
					intent.putExtra("album", holder.album);
					context.startActivity(intent);
				}
			}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list do
	 * not affect it. The Album objects themselves are shared.
	 */
	public void setData(List<Album> albums){
		this.albums.clear();
		for(Album album:albums){
			this.albums.add(album);
		}
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView tSpec;
		TextView tName;
		TextView tSize;
		TextView tPagecount;
		TextView tPrice;
		ImageView iImg;
		Button next;
		Album album;
	}
	
	private KindlyReminderDialog dialog;

}
