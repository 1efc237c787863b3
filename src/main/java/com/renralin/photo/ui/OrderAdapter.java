/*
 * Lists point-purchase orders, showing paid state, order code, points bought with their price, and
 * creation time. Each row keeps a ViewHolder as its tag, and the holder also stores the Order
 * currently bound to that row. The adapter is the click listener for unpaid rows: it reads that
 * Order back from the tag and opens Cashier with it.
 */
package com.renralin.photo.ui;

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

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener {
	protected Activity context;
	protected List<Order> listContent;

	public OrderAdapter(Activity context) {
		this.context = context;
		this.listContent = new ArrayList<Order>();
	}

	/**
	 * Keeps the given list by reference instead of copying it. A null argument becomes an empty
	 * list, so getCount still works.
	 */
	public void setData(List<Order> addData) {
		if (addData == null) {
			listContent = new ArrayList<Order>();
		} else {
			this.listContent = addData;
		}
	}

	class ViewHolder {
		public TextView tStatus;
		public TextView tCode;
		public TextView tNum;
		public TextView tDate;
		public View lLine1;
		/**
		 * The order the row shows now. It is updated on every bind, so a click on a recycled row
		 * opens the right order.
		 */
		public Order i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, null);
			holder.tStatus = (TextView) convertView.findViewById(R.id.tStatus);
			holder.tCode = (TextView) convertView.findViewById(R.id.tCode);
			holder.tNum = (TextView) convertView.findViewById(R.id.tNum);
			holder.tDate = (TextView) convertView.findViewById(R.id.tDate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order i=listContent.get(position);
		holder.i=i;
		// Only an exact "Y" counts as paid. Paid rows have their listener cleared, so a recycled
		// row that was unpaid stops opening the cashier.
		if ("Y".equals(i.getIspaid())) {
			holder.tStatus.setText("已付款");
			holder.tStatus.setBackgroundColor(context.getResources().getColor(R.color.c6));
			convertView.setOnClickListener(null);
		} else {
			holder.tStatus.setText("去支付");
			holder.tStatus.setBackgroundColor(context.getResources().getColor(R.color.c1));
			convertView.setOnClickListener(this);
		}
		holder.tCode.setText(i.getCode());
		holder.tNum
				.setText("购买点数: " + i.getAmount() + "点=" + i.getPayment() + "元");
		holder.tDate.setText("购买时间: " + i.getCreated_at());
		return convertView;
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
		return arg0;
	}

	@Override
	public void onClick(View arg0) {
		// The context must be a BuyPrintActivity, or this cast throws. Cashier is started for a
		// result with request code 1, and the order is placed in the bundle under "order".
		BuyPrintActivity ba = (BuyPrintActivity) context;
		ViewHolder vh = (ViewHolder) arg0.getTag();
		Order order = vh.i;
		Bundle b = new Bundle();
		b.putSerializable("order", order);
		Photo.startForResult(ba, Cashier.class, 1, b);
	}

}
