/*
 * Shows phone shell options as rows of material and price, the price prefixed with "￥".
 * selectIndex picks the one row drawn with a blue gradient background; every other row gets a grey
 * one. setSelectIndex moves the highlight and redraws. The list passed to the constructor is held
 * by reference, so the caller's later changes show after the next refresh.
 */
package com.renralin.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.common.PhoneShellUtils;
import com.renralin.photo.data.PhoneShell;

import java.util.List;

public class MobellShellAdapter extends BaseAdapter {
	private List<PhoneShell> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 means no row is highlighted, since position never equals it.
	 */
	private int selectIndex = -1;
    public MobellShellAdapter(Context context,
            List<PhoneShell> data) {
        this.mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself (boxed), not the PhoneShell at that position.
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
			// 获得ViewHolder对象  
            holder = new ViewHolder();
			//导入布局并赋值给convertview  
			convertView = mInflater.inflate(R.layout.mobellshell_list_item, null);  
			holder.mImage = (TextView) convertView.findViewById(R.id.text_list_item);
			holder.mImage1 = (TextView) convertView.findViewById(R.id.text_list_item2);
			holder.l= (LinearLayout) convertView.findViewById(R.id.l);
			convertView.setTag(holder);  
		}else {  
			// 获得ViewHolder对象  
             holder = (ViewHolder) convertView.getTag();  
		}
		// Both branches set the same c2 text colour; only the background differs between the
		// selected and the other rows.
		if(position==selectIndex){
			holder.l.setBackground(PhoneShellUtils.creatGradientDrawable1("#18a1d7",true));
			 holder.mImage.setTextColor(mContext.getResources().getColor(R.color.c2));
			 holder.mImage1.setTextColor(mContext.getResources().getColor(R.color.c2));
		}
		else{
			holder.l.setBackground(PhoneShellUtils.creatGradientDrawable1("#aeaeae",false));
			 holder.mImage.setTextColor(mContext.getResources().getColor(R.color.c2));
			 holder.mImage1.setTextColor(mContext.getResources().getColor(R.color.c2));
		}
			// Text is set after the style on every bind, so recycled rows always show their own
			// material and price.
			holder.mImage.setText(mData.get(position).getMaterial());
			holder.mImage1.setText("￥"+mData.get(position).getPrice());
       
        
        return convertView;
    }

    private static class ViewHolder {  
    	private TextView mImage;
    	private TextView mImage1;
    	private LinearLayout l;
    }
	/**
	 * Ignored while the list is empty; there is no upper bound check, so an index at or past the
	 * size highlights no row.
	 */
	public void setSelectIndex(int i) {
		if(mData.size()>=1){
			selectIndex = i;
			notifyDataSetChanged();
		}
		
	}
}
