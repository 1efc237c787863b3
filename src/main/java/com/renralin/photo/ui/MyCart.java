/*
 * Cart screen. load reads the saved cart through CartManager into mDataSource, which AdapterCart
 * shows, and getTatolMoney sums the cart to enable or disable the next button. onCreate wires the
 * views and fetches the free-postage threshold. onResume reloads the cart every time the screen
 * returns, then warns once if any photo is too small.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.CartManager;
import com.renralin.photo.R;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PaperPrice;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.data.SizeRegionArray;
import com.renralin.photo.data.User;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCart extends Activity  implements View.OnClickListener{
	private AdapterCart mAdapter;
	private XListView mlistView;
	public SizeRegion mSizeRegion;
	public PaperPrice mPaperPrice;
	private Button btnnext;
	private TextView txtcaculmoney;
	/**
	 * AdapterCart holds this same list, so load refills it in place rather than replacing it.
	 */
	private List<Cart> mDataSource = new ArrayList<Cart>();
	private TextView tvnofee;
	private LinearLayout llother;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.print_mycart);

		txtcaculmoney = (TextView) findViewById(R.id.txtcaculmoney);
		btnnext = (Button) findViewById(R.id.btnnext);
		findViewById(R.id.id_back).setOnClickListener(this);
		findViewById(R.id.btnnext).setOnClickListener(this);

		tvnofee = (TextView) findViewById(R.id.tvnofee);
		llother = (LinearLayout) findViewById(R.id.llother);
		mlistView = (XListView) findViewById(R.id.listview);
		mlistView.setPullRefreshEnable(false);
		mlistView.setPullLoadEnable(false);
		llother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent itent = new Intent(MyCart.this,ChoisePrintSize.class);
				MyCart.this.startActivity(itent);
			}
		});
		mAdapter = new AdapterCart(this, mDataSource);
		mlistView.setAdapter(mAdapter);

		//加载免邮价格
		loadNoPostage();
	}

	public void load() {
		List<Cart> list = new CartManager(MyCart.this).getCartList(""); 
		// The loop walks from the end and compares each item with the one before it. When two
		// neighbours share a size, the later one gets group id 0, so only the first of each run
		// keeps its group id; sizes [5, 5, 6] leave only the middle item set to 0.
		for(int i= list.size()-1;i>0;i--){
			if(list.get(i).getSize()==list.get(i-1).getSize()){
				list.get(i).setGroupId(0);
			}
		}
		mDataSource.clear();
		for(Cart en:list){
			mDataSource.add(en);
		}
		mAdapter.notifyDataSetChanged();
		getTatolMoney();
		if(mDataSource!=null&&mDataSource.size()!=0){
			findViewById(R.id.norecord).setVisibility(View.GONE); 
		}else{
			findViewById(R.id.norecord).setVisibility(View.VISIBLE); 
		}
	}
	
	public void getTatolMoney(){
		float f = 0;
		User u = Utils.getUserInfo(this);
		//大于0且小于1，即存在折扣
		for (Cart en : mDataSource) {
			// The discount applies only when the user's level discount lies strictly between 0 and
			// 1; a value of 0 or 1, or no stored user, means full price. Each line's subtotal goes
			// through Utils.get2Decimal and back to float before it is added, so price 10, count 3
			// and discount 0.9 add 27 for that line.
			if(u != null && u.getLevelDiscount() > 0 && u.getLevelDiscount()<1 ){
				f += Float.parseFloat(Utils.get2Decimal(en.getPrice() * en.getCount() * (float)u.getLevelDiscount()));
			}else{
				f += en.getPrice() * en.getCount();
			}
		}
		txtcaculmoney.setText(Utils.get2Decimal(f));
		// An empty cart totals 0, so the next button is disabled and drawn in the disabled colour.
		if(f<=0){
			btnnext.setBackgroundColor(getResources().getColor(R.color.btn_disabled_bg));
			btnnext.setEnabled(false);
		}else{
			btnnext.setBackgroundColor(getResources().getColor(R.color.btn_normal_bg));
			btnnext.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.btnnext:
			Intent i = new Intent(MyCart.this, ConfirmBill.class);
			startActivity(i);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
		//图片尺寸或文件大小不足时进行提示
		for (Cart en : mDataSource) {
			// Any item whose pixel width or height is below its reference, or whose file is
			// smaller than its size region's minimum, triggers the tip. The break limits this to
			// one toast per resume.
			if(en.getImgWidth()<en.getReferWidth()||en.getImgHeight()<en.getReferHeight()||en.getFileSize()<SizeRegionArray.getRegion(en.getSize()).getReferMinFileSize()) {
				DialogUtil.ShowToast(this, getResources().getString(R.string.cart_toosmall_tip));
				break;
			}				
		}
	}
	
	/**
	 * 加载免邮价格
	 */
	private void loadNoPostage() {
		MyRequestParams params = new MyRequestParams();
		AsyncUtil.getInstance().get("item/no-postage", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");

							String result = response.getString("result");
							if(resultCode == 0){
								JSONObject data = response.getJSONObject("data");
								// The free-postage tip in the string resource contains the figure
								// 49, which is replaced by the price the server returns.
								tvnofee.setText(getResources().getString(R.string.freetip).replace("49", data.getInt("price")+""));
							}else{								
								DialogUtil.ShowToast(MyCart.this, result);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
