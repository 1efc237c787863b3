/*
 * Shows a list of coupons, one row per Coupon. update copies a new list into mCoupons and asks the
 * view to refresh. getView then inflates or reuses a row, and makeItemView fills in the name, a
 * status label, the amount and the expiry time.
 */
package com.renralin.photo.ui;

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

public class CouponAdapter extends BaseAdapter{

	private final Activity mActivity;
	private LayoutInflater mInflater;
	public List<Coupon> mCoupons;

	/**
	 * The pattern "0.00" always prints two decimals, so 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public CouponAdapter(Activity activity){
		mActivity = activity;
		mCoupons = new ArrayList<Coupon>();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Every field is rewritten on each call, because the row view may be recycled from another
	 * coupon.
	 */
	private void makeItemView(View itemView, final Coupon coupon){
		//设置优惠券名字
		TextView couponName = (TextView) itemView.findViewById(R.id.id_coupon_name);
		couponName.setText(coupon.mName);
		//设置使用状态
		TextView canUse = (TextView) itemView.findViewById(R.id.id_can_use);
		boolean isUse = coupon.mIsUse;
		// A used coupon keeps the used label whatever its expiry date. Only unused coupons are
		// checked against the current time, so mExpireAt must be non-null here and again for the
		// expiry line below.
		if(isUse){
			canUse.setText("已使用");
		}
		if(!isUse){
			if(coupon.mExpireAt.getTime() < System.currentTimeMillis()){
				canUse.setText("已过期");
			}else{
				canUse.setText("可用");
			}
		}
		//设置优惠金额，按张数计的类型显示张数
		TextView couponAmount = (TextView) itemView.findViewById(R.id.id_coupon_amount);
		// Types 1, 5, 6, 7 and 8 count sheets: the amount is cast to int and given the sheet unit,
		// so 3.0 shows as "3" plus that unit. Every other type shows a yuan sign and two decimals,
		// so 12.5 shows as "￥12.50".
		if(coupon.mType == 1 ||
				coupon.mType == 5 || 
				coupon.mType == 6 ||
				coupon.mType == 7 ||
				coupon.mType == 8){			
			couponAmount.setText(((int)coupon.mAmount)+mActivity.getString(R.string.sheet));
		}else{
			couponAmount.setText("￥" + df.format(coupon.mAmount));
		}
		//时间
		TextView expiryDate = (TextView) itemView.findViewById(R.id.id_expiry_date);
		expiryDate.setText(mActivity.getString(R.string.expiry_date)+":"+mFormatter.format(coupon.mExpireAt));
		
		
	}
	
	public void update(List<Coupon> coupons){
		mCoupons.clear();
		for(int i = 0; i < coupons.size(); ++i){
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_coupon, null);
		}
		makeItemView(convertView, mCoupons.get(position));

		return convertView;
	}

}
