/*
 * Binds calendar products to list rows showing name, material, page count, price, size and a cover
 * image loaded through the shared image loader. On every bind it asks CalendarDao whether stored
 * entries exist for the calendar id, and if so shows a next button that opens CalendarActivity
 * directly. Tapping a row requires Utils.hasLogin to pass. It then either opens
 * CaledarDescribeActivity, or, when stored entries exist, shows a dialog offering to continue in
 * CalendarActivity or to discard the stored entries and start again. setData replaces the backing
 * list and refreshes.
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
import com.renralin.photo.base.CalendarDao;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.ui.CaledarDescribeActivity;
import com.renralin.photo.ui.CalendarActivity;
import com.renralin.photo.widget.KindlyReminderDialog;

import java.util.ArrayList;
import java.util.List;

public class CalendarChoisePagerDetailAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's views together with the Calendar currently bound to it. The holder is the tag
	 * of both the row and its next button, so click handlers read the bound item from the tag
	 * instead of capturing a position.
	 */
	class ViewHolder{
		TextView tSpec;		
		TextView tName;
		TextView tSize;
		TextView tPagecount;
		TextView tPrice;
		ImageView iImg;
		Button next;
		Calendar calendar;
	}

	Context context;

	List<Calendar> calendars;

	private LayoutInflater mInflater;
	
	private CalendarDao calendarDao;
	
	/**
	 * A single dialog reference shared by all rows: each row tap that finds stored entries
	 * overwrites it, and the dialog callbacks dismiss whatever this field holds.
	 */
	private KindlyReminderDialog dialog;

	public CalendarChoisePagerDetailAdapter(Context context) {
		this.context = context;
		this.calendars = new ArrayList<Calendar>();
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		calendarDao = new CalendarDao(context);
	}

	@Override
	public int getCount() {
		return calendars.size();
	}

	@Override
	public Object getItem(int position) {
		return calendars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row layout's size parameters
			// apply without adding the view to the list twice.
			convertView = mInflater.inflate(R.layout.adapter_calendar_choisepager_item, parent,false);
			mHolder = new ViewHolder();
			mHolder.tSpec = (TextView) convertView.findViewById(R.id.tSpec);
			mHolder.tName = (TextView) convertView.findViewById(R.id.tName);
			mHolder.tSize = (TextView) convertView.findViewById(R.id.tSize);
			mHolder.tPagecount = (TextView) convertView.findViewById(R.id.tPagecount);
			mHolder.tPrice = (TextView) convertView.findViewById(R.id.tPrice);
			mHolder.iImg = (ImageView)convertView.findViewById(R.id.iImg);
			mHolder.next = (Button)convertView.findViewById(R.id.next);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		Calendar calendar = calendars.get(position);
		mHolder.calendar = calendar;
		
		mHolder.tSpec.setText(calendar.getName());
		mHolder.tName.setText("工艺："+calendar.getMaterial());
		mHolder.tPagecount.setText("页数："+calendar.getPagecount()+"P");
		mHolder.tPrice.setText("￥"+calendar.getPrice());
		mHolder.tSize.setText("尺寸："+calendar.getSize());
		
		// The DAO lookup runs on every bind, so a recycled row's button reflects the calendar it
		// now shows, not the previous one.
		if(calendarDao.exist(calendar.getId())){
			mHolder.next.setVisibility(View.VISIBLE);
		}else{
			mHolder.next.setVisibility(View.GONE);
		}
		mHolder.next.setTag(mHolder);
		mHolder.next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ViewHolder mholder = (ViewHolder)v.getTag();
				Calendar calendar = mholder.calendar;
				// isH is set from width divided by height before the calendar is put into the
				// Intent, so CalendarActivity receives the flag with the item; putExtra requires
				// Calendar to be Serializable or Parcelable.
				if(calendar.getWidth()/calendar.getHeight()>0){
					calendar.setIsH(true);
				}else{
					calendar.setIsH(false);
				}
				Intent intent = new Intent(context,CalendarActivity.class);
				intent.putExtra("calendar",calendar);
				context.startActivity(intent);
			}
		});
		String url = Utils.genUrl(calendar.getImageurl(), false);
		PhotoApplication.mImageLoader.displayImage(url, mHolder.iImg);
		
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The context is cast to Activity here, so the adapter must be built with an
				// Activity or the tap throws ClassCastException.
				if (Utils.hasLogin((Activity) context)) {
					final ViewHolder holder = (ViewHolder)v.getTag();
					
					if(calendarDao.exist(holder.calendar.getId())){
						dialog = new KindlyReminderDialog(context,"是否继续上次未完成的台历","继续制作","重新制作");
						dialog.setClicklistener(new KindlyReminderDialog.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								Calendar calendar = holder.calendar;
								if(calendar.getWidth()/calendar.getHeight()>0){
									calendar.setIsH(true);
								}else{
									calendar.setIsH(false);
								}
								Intent intent = new Intent(context,CalendarActivity.class);
								intent.putExtra("calendar",calendar);
								context.startActivity(intent);
								dialog.dismiss();
							}
							@Override
							public void doCancel() {
								// Restart path: the files of every stored entry for this id are
								// cleaned first, while the DAO can still list them, and only then
								// are the entries removed and the describe screen opened.
								List<Calendar> calendars = calendarDao.query(holder.calendar.getId());
								for(Calendar calendar:calendars){
									calendar.cleanFile();
								}
								calendarDao.clean(holder.calendar.getId());
								dialog.dismiss();
								
								Intent intent = new Intent(context,CaledarDescribeActivity.class);
								intent.putExtra("calendar",holder.calendar);
								context.startActivity(intent);
							}
						});
						
						// With cancelling turned off, the user has to pick one of the two buttons.
						dialog.setCancelable(false);
						dialog.show();
					}else{
						Intent intent = new Intent(context,CaledarDescribeActivity.class);
						intent.putExtra("calendar",holder.calendar);
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	public void setData(List<Calendar> list) {
		// Elements are copied into the adapter's own list, so later additions or removals on the
		// caller's list do not change what is shown.
		calendars.clear();
		for (Calendar p : list) {
			calendars.add(p);
		}
		this.notifyDataSetChanged();
	}
}
