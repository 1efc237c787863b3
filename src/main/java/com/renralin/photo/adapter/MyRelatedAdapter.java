/*
 * Binds BaseObject entries into rows that show a picture, a video badge, a remark count and a
 * caption prefixed with a fixed label, and routes clicks to a photo or video detail screen.
 * getView reuses rows through a ViewHolder stored in the view tag. It loads the image URL as it is
 * or with the host prefixed, and shows the play badge only for type "VIDEO". Each row gets the
 * adapter itself as its click listener. onClick handles only views whose id is R.id.lLine: it
 * reads the holder from that view's tag and starts the matching detail screen with the entry id
 * and iscomment set to false.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PhotoBaseAdapter;
import com.renralin.photo.common.Constants;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.VideoDetailActivity;

public class MyRelatedAdapter extends PhotoBaseAdapter implements View.OnClickListener  {
	int rowCount = 0;
	
	public MyRelatedAdapter(Activity context) {
		super(context);
	}
	
	class ViewHolder {
        public BaseObject i;
        public ImageView iImage;
        public ImageView iVideoPlay;
        public TextView tMsg;
        public TextView tCount;
        public View lLineHead;
        public View lLine1;
        public View lLine2;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.my_related_item, null);
			holder.iImage = (ImageView)convertView.findViewById(R.id.iImage);
			holder.iVideoPlay = (ImageView)convertView.findViewById(R.id.iVideoPlay);
	        holder.tCount = (TextView)convertView.findViewById(R.id.tCount);
	        holder.tMsg = (TextView)convertView.findViewById(R.id.tMsg);
	        holder.lLine1 = convertView.findViewById(R.id.lLine1);
	        holder.lLine2 = convertView.findViewById(R.id.lLine2);
	        holder.lLineHead = convertView.findViewById(R.id.lLineHead);
	        
		    convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BaseObject i = (BaseObject) listContent.get(position);
        holder.i = i;
        
        // set value
        if(i.getImageurl().indexOf("http") != -1) {
    	    Photo.loadImage(context, holder.iImage, i.getImageurl());
    	} else {
    		Photo.loadImage(context, holder.iImage, Constants.getHost() + i.getImageurl());
    	}
        // The entry's type is the receiver of equals, so it must not be null; any value other than
        // "VIDEO" hides the badge.
        if (i.getType().equals("VIDEO")) {
            holder.iVideoPlay.setVisibility(View.VISIBLE);
        } else {
            holder.iVideoPlay.setVisibility(View.GONE);
        }
        // Adding "" turns the count into text, so setText takes the CharSequence overload and not
        // the int resource-id overload.
        holder.tCount.setText(i.getRemarkcount()+"");
        holder.tMsg.setText("我参与的发布: " + i.getText());

        if ( position == 0 ) {
        	holder.lLineHead.setVisibility(View.VISIBLE);
        } else {
        	holder.lLineHead.setVisibility(View.GONE);
        }
        
        // Every row but the last shows lLine1, and the last shows lLine2 instead; both views are
        // set each time because rows are recycled.
        if (position < listContent.size() - 1) {
        	holder.lLine1.setVisibility(View.VISIBLE);
        	holder.lLine2.setVisibility(View.GONE);
        } else {
        	holder.lLine1.setVisibility(View.GONE);
        	holder.lLine2.setVisibility(View.VISIBLE);
        }
        
        // The same adapter instance is the listener for every row, so attaching it on each bind
        // creates no objects.
        convertView.setOnClickListener(this);
	    
	    return convertView;
	}

	@Override
	public void onClick(View v) {
		
		// Any view id other than R.id.lLine falls through the switch, and the click is ignored.
		switch (v.getId()) {
		case R.id.lLine:
			// The clicked view's tag must hold a ViewHolder, as the one set on convertView in
			// getView does.
			ViewHolder vh = (ViewHolder) v.getTag();
			
			Intent intent = new Intent();
            if (vh.i.getType().equals("VIDEO")) {
            	intent.setClass(context, VideoDetailActivity.class);
            } else {
            	intent.setClass(context, PhotoDetailActivity.class);
            }
            
            intent.putExtra("id", vh.i.getId());
            // The detail screen is told, through iscomment, that it was not opened for commenting.
            intent.putExtra("iscomment", false);
            
            context.startActivity(intent);
			break;
		}
	}
}
