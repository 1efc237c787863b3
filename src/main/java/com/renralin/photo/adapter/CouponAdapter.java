/*
 * Renders coupons as list rows with a name, a status text, an amount and an expiry time, rewriting
 * every field on each bind so a recycled row keeps nothing from its previous coupon. Status comes
 * from the used flag and from comparing the expiry with the current clock. The amount appears as a
 * whole sheet count for a set of type codes and as a two-decimal yuan amount otherwise. update
 * copies a new list in and refreshes.
 */
package com.renralin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralin.photo.R;
import com.renralin.photo.data.Coupon;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends BaseAdapter {
	DecimalFormat df = new DecimalFormat("0.00");
	public List<Coupon> mCoupons;
	private final Activity mActivity;
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private LayoutInflater mInflater;

	public CouponAdapter(Activity activity) {
		mActivity = activity;
		mCoupons = new ArrayList<Coupon>();
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void makeItemView(View listItem, Coupon item) {
		

		TextView couponName = (TextView) listItem
				.findViewById(R.id.id_coupon_name);
		couponName.setText(item.mName);

		TextView canUse = (TextView) listItem.findViewById(R.id.id_can_use);
		boolean isUse = item.mIsUse;
		// Used takes priority over expiry; an unused coupon whose expiry time is already past
		// reads as expired, any other unused one as usable.
		if (isUse) {
			canUse.setText("已使用");
		}
		if (!isUse) {
			if (item.mExpireAt.getTime() < System.currentTimeMillis()) {
				canUse.setText("已过期");
			} else {
				canUse.setText("可用");
			}
		}

		TextView couponAmount = (TextView) listItem
				.findViewById(R.id.id_coupon_amount);
		// sheet coupons show a count of sheets instead of an amount of money
		if (item.mType == 1
				|| item.mType == 4
				|| item.mType == 5
				|| item.mType == 6
				|| item.mType == 7
				|| item.mType == 8
				|| item.mType == 104) {

			// The cast truncates the fraction, e.g. an amount of 3.0 prints as 3 followed by the
			// sheet label, while other types print like ￥12.50 through the 0.00 format.
			couponAmount.setText((int) item.mAmount
					+ mActivity.getString(R.string.sheet));
		} else {
			couponAmount.setText("￥" + df.format(item.mAmount));
		}
		TextView expiryDate = (TextView) listItem
				.findViewById(R.id.id_expiry_date);
		expiryDate.setText(mActivity.getString(R.string.expiry_date) + ":"
				+ mFormatter.format(item.mExpireAt));
	}

	public void update(List<Coupon> coupons) {
		mCoupons.clear();
		for (int i = 0; i < coupons.size(); i++) {
			mCoupons.add(coupons.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers needing the coupon at a position must read mCoupons directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			
			convertView = mInflater.inflate(R.layout.item_coupon, null);
		}
		makeItemView(convertView, mCoupons.get(position));
		return convertView;
	}
}
