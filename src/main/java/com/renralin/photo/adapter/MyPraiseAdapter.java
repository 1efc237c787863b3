/*
 * Binds a list of BaseObject entries into rows that show a round avatar and a name, and opens a
 * profile screen when a row's layout is tapped. getView reuses inflated rows through a ViewHolder
 * kept in the view tag. It fills the avatar from the thumb value or from a fallback drawable, and
 * toggles the divider views by position. The tapped entry reaches the click listener through the
 * layout's tag: an id equal to PhotoApplication.myId opens MyActivity, and any other id opens
 * UserDetailActivity with the id as an extra.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.PhotoBaseAdapter;
import com.renralin.photo.common.Constants;
import com.renralin.photo.my.MyActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.widget.CircleImageView;

import im.yixin.sdk.util.StringUtil;

public class MyPraiseAdapter extends PhotoBaseAdapter {
	int rowCount = 0;
	
	public MyPraiseAdapter(Activity context) {
		super(context);
	}
	
	class ViewHolder {
        public BaseObject i;
        public CircleImageView iHead;
        public RelativeLayout iLay;
        public TextView tName;
        public View lLineHead;
        public View lLine1;
        public View lLine2;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list passes no recycled view; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.my_praise_item, null);
			holder.iHead = (CircleImageView)convertView.findViewById(R.id.iHead);
	        holder.tName = (TextView)convertView.findViewById(R.id.tName);
	        holder.lLine1 = convertView.findViewById(R.id.lLine1);
	        holder.lLine2 = convertView.findViewById(R.id.lLine2);
	        holder.lLineHead = convertView.findViewById(R.id.lLineHead);
	        holder.iLay = (RelativeLayout)convertView.findViewById(R.id.iLay);
	        
		    convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BaseObject i = (BaseObject) listContent.get(position);
        holder.i = i;
        
        // set value
        if(StringUtil.isNotBlank(i.getThumb())) {
	        // A thumb containing "http" anywhere is used as a full URL. Any other thumb is treated
	        // as a path and prefixed with Constants.getHost(), so "/a.jpg" becomes the host
	        // followed by "/a.jpg".
	        if(i.getThumb().indexOf("http") != -1) {
	    	    Photo.loadImage(context, holder.iHead, i.getThumb());
	    	} else {
	    		Photo.loadImage(context, holder.iHead, Constants.getHost() + i.getThumb());
	    	}
        } else {
        	// A blank thumb falls back to a bundled drawable, so a recycled row does not keep the
        	// previous entry's avatar.
        	holder.iHead.setImageResource(R.drawable.girl);
        }
        holder.tName.setText(i.getName());
        
        // Only the first row shows the top line; every other row hides it, which also resets
        // recycled rows.
        if ( position == 0 ) {
        	holder.lLineHead.setVisibility(View.VISIBLE);
        } else {
        	holder.lLineHead.setVisibility(View.GONE);
        }
        
        // With 3 entries, positions 0 and 1 show lLine1 and position 2 shows lLine2. Both branches
        // set both views because a recycled row keeps its earlier visibility.
        if (position < listContent.size() - 1) {
        	holder.lLine1.setVisibility(View.VISIBLE);
        	holder.lLine2.setVisibility(View.GONE);
        } else {
        	holder.lLine1.setVisibility(View.GONE);
        	holder.lLine2.setVisibility(View.VISIBLE);
        }
	    
        // The tag carries the entry, so the listener acts on whatever entry the row is bound to at
        // click time.
        holder.iLay.setTag(i);
        holder.iLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseObject bo = (BaseObject)v.getTag();
				// The user's own entry opens their own screen, and that intent carries no id
				// extra.
				if(bo.getId() == PhotoApplication.myId ){
					Intent intent = new Intent(context, MyActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, UserDetailActivity.class);
	        	    intent.putExtra("id", bo.getId());
					context.startActivity(intent);
				}
			}
		});
        
	    return convertView;
	}
}
