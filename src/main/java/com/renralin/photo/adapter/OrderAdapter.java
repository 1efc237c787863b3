/*
 * Shows purchase orders as rows with a paid-status badge, the order code, a points-and-price line
 * and the creation time, and opens the cashier for unpaid orders. setData swaps in the caller's
 * list, or an empty list for null, and getView reads that list by position, reusing rows through a
 * ViewHolder in the tag. Only unpaid rows carry the adapter as click listener. onClick takes the
 * order from the row's holder and starts Cashier for a result, with the order in a Bundle.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Order;
import com.renralin.photo.my.MyPrintActivity;
import com.renralin.photo.ui.Cashier;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener {
	protected Activity context;
	protected List<Order> listContent;
	
	class ViewHolder {
        public Order i;
        public View lLine1;
        public TextView tStatus;
        public TextView tCode;
        public TextView tNum;
        public TextView tDate;
    }
	
	/**
	 * The list starts empty, so getCount returns 0 before any setData call.
	 */
	public OrderAdapter(Activity context) {
		this.context = context;
		listContent = new ArrayList<Order>();
	}
		
	/**
	 * Keeps the given list itself, not a copy, and does not call notifyDataSetChanged, so the
	 * caller must refresh the view.
	 */
	public void setData(List<Order> addData) {

		if (addData == null) {
			listContent = new ArrayList<Order>();
		} else {
			listContent = addData;
		}
	}


	@Override
	public int getCount() {
		return listContent.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so code that needs the order has to read it from the
		// row's holder.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holder.tStatus = (TextView)convertView.findViewById(R.id.tStatus);
			holder.tCode = (TextView)convertView.findViewById(R.id.tCode);
			holder.tNum = (TextView)convertView.findViewById(R.id.tNum);
			holder.tDate = (TextView)convertView.findViewById(R.id.tDate);
	        
		    convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Order i = (Order) listContent.get(position);
        holder.i = i;

        // Putting the literal first means a null ispaid cannot throw. Any value other than exactly
        // "Y" counts as unpaid and gets the pay badge.
        if ("Y".equals(i.getIspaid())) {
        	holder.tStatus.setText("已付款");
        	holder.tStatus.setBackgroundColor(context.getResources().getColor(R.color.c6));
        	// a recycled row may still carry the pay listener of an unpaid order
        	convertView.setOnClickListener(null);
        } else {
        	holder.tStatus.setText("去支付");
        	holder.tStatus.setBackgroundColor(context.getResources().getColor(R.color.c1));
    	    convertView.setOnClickListener(this);
        }
        holder.tCode.setText(i.getCode());
        // For an amount of 100 and a payment of 10, this reads "购买点数: 100点=10元".
        holder.tNum.setText("购买点数: " + i.getAmount() + "点=" + i.getPayment() + "元");
        holder.tDate.setText("购买时间: " + i.getCreated_at());
        
	    return convertView;
	}

	@Override
	public void onClick(View arg0) {
		// BuyPrintActivity and MyPrintActivity both host this adapter, so no cast to either.
		// The cashier result comes back there with request code 1.
		Activity ba = context;
		
		// The clicked view is the row, whose tag holds the holder bound in getView, so vh.i is the
		// order currently shown.
		ViewHolder vh = (ViewHolder) arg0.getTag();
		Order order = vh.i;
		Bundle b = new Bundle();
		b.putSerializable("order", order);
		Photo.startForResult(ba, Cashier.class, 1, b);
	}
}
