/*
 * Binds PaperPrice entries to rows that show a name, a price and a discount label based on the
 * saved user's level. The label appears only when a user is found, the level is non-empty and the
 * level discount lies strictly between 0 and 1.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PaperPrice;
import com.renralin.photo.data.User;

import java.util.List;

public class AdapterPaperPrice extends BaseAdapter {
	private Context context;
	private List<PaperPrice> dataSource2;

	public AdapterPaperPrice(Context list, List<PaperPrice> dataSource) {
		super();
		this.context = list;
		this.dataSource2 = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource2.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_paperprice, null);

			holder = new ViewHolder2();

			holder.tv_1 = (TextView) convertView.findViewById(R.id.name);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.price);
			holder.tvdiscount = (TextView) convertView.findViewById(R.id.tvdiscount);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		PaperPrice en = (PaperPrice) dataSource2.get(position);

		holder.tv_1.setText(en.getmName());
		// Prepending an empty string makes setText receive text rather than the raw price value.
		holder.tv_2.setText(""+en.getmPrice());
		
		// The user info is read again for every row that is bound.
		User u = Utils.getUserInfo(context);
		// Example: a discount of 0.85 passes 8.5 to Utils.get1Decimal, which is shown after the
		// level name with the discount unit. A discount of 0, 1 or any value outside that range
		// hides the label.
		if(u == null || u.getLevel().equals("") || !(u.getLevelDiscount() > 0 && u.getLevelDiscount() < 1)){
			holder.tvdiscount.setVisibility(View.GONE);
		}else{
			holder.tvdiscount.setVisibility(View.VISIBLE);
			holder.tvdiscount.setText(u.getLevel()+" "+Utils.get1Decimal(u.getLevelDiscount()*10)+context.getResources().getString(R.string.discount_unit));
		}
		
		return convertView;
	}

	static class ViewHolder2 {
		TextView tv_1;
		TextView tv_2;
		TextView tvdiscount;
	}

}
