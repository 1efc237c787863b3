/*
 * Binds Bill records to order rows. Each row shows up to three thumbnails, the item count, the
 * total, a status label and an optional delivery button. A status-0 bill uses local image files
 * and is deleted only locally. Bills with any other status use stored remote paths and must be
 * deleted on the server first, behind a modal LoadingDialog, and are removed locally only on
 * resultCode 0. Tapping the image area opens an order screen chosen by bill type.
 */
package com.renralin.photo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.BillManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterOrder extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<Bill> dataSource2;
	/**
	 * Created once in the constructor and reused for every server delete started from this
	 * adapter.
	 */
	private LoadingDialog loadingDialog;

	public AdapterOrder(Context list, List<Bill> dataSource) {
		super();
		this.context = list;
		this.dataSource2 = dataSource;
		loadingDialog = new LoadingDialog(context);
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
		// index is final so the click listeners created in this bind capture this row's position.
		final int index = position;
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_orderlist, null);

			holder = new ViewHolder2();
			holder.llimgs = (LinearLayout) convertView.findViewById(R.id.llimgs);
			holder.llnewitem = (LinearLayout) convertView.findViewById(R.id.llnewitem);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.iDelete = (ImageView) convertView.findViewById(R.id.iDelete);
			holder.tvimgcount = (TextView) convertView.findViewById(R.id.tvimgcount);
			holder.tvtotalmoney = (TextView) convertView.findViewById(R.id.tvtotalmoney);
			holder.tvstatus = (TextView) convertView.findViewById(R.id.tvstatus);
			holder.tDesc = (TextView)convertView.findViewById(R.id.tDesc);
			holder.bDelivery = (Button) convertView.findViewById(R.id.bDelivery);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		Bill en = (Bill) dataSource2.get(position);
		
		// unsubmitted bills point at local files, others at remote paths
		String pathPrev = "file://";
		
		if(en.getStatus() != 0) pathPrev = "";
		// Each of the first three slots shows the cart image at its index when that image exists
		// and is hidden otherwise. The fourth slot only turns visible when a fourth item exists
		// and loads no image. Example: two carts show img1 and img2 and hide img3 and img4.
		if (en.getCartList().size() > 0) {
			holder.img1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pathPrev+((Cart) en.getCartList().get(0)).getImgPath(),holder.img1);
		} else
			holder.img1.setVisibility(View.GONE);
		if (en.getCartList().size() > 1) {
			holder.img2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pathPrev+((Cart) en.getCartList().get(1)).getImgPath(),holder.img2);
		} else
			holder.img2.setVisibility(View.GONE);
		if (en.getCartList().size() > 2) {
			holder.img3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pathPrev+((Cart) en.getCartList().get(2)).getImgPath(),holder.img3);
		} else
			holder.img3.setVisibility(View.GONE);
		if (en.getCartList().size() > 3) {
			holder.img4.setVisibility(View.VISIBLE);
		} else
			holder.img4.setVisibility(View.GONE);
		Log.d("aaa",en.getDelivery());
		// INVISIBLE rather than GONE keeps the button's space, so rows with and without a delivery
		// keep the same layout.
		if(StringUtil.isNotEmpty(en.getDelivery()) ){
			holder.bDelivery.setVisibility(View.VISIBLE);
		}else{
			holder.bDelivery.setVisibility(View.INVISIBLE);
		}
		// The delivery value is stored in the button's tag, so the click reads the value of the
		// row the button is bound to now, not of an earlier bind.
		holder.bDelivery.setTag(en.getDelivery());
		holder.bDelivery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String delivery = (String)v.getTag();
				Intent intent =new Intent(context,DeliveryActivity.class);
				intent.putExtra("delivery", delivery);
				context.startActivity(intent);
			}
		});
		
		// Counts every cart item, including any beyond the four image slots.
		holder.tvimgcount.setText("" + en.getCartList().size());
		
		// The money symbol followed by the total as formatted by Utils.get2Decimal.
		holder.tvtotalmoney.setText(context.getResources().getString(R.string.money_char)	+ Utils.get2Decimal(en.getTotalMoney()));
		
		// Made visible again on every bind because status 2 hides it, and a recycled row would
		// otherwise keep it hidden.
		holder.llnewitem.setVisibility(View.VISIBLE);
		
		// Statuses 0 and 1 get a red label and status 2 gets the status_yes colour. Only these
		// three values set the label, so any other status keeps whatever the recycled view last
		// showed.
		if (en.getStatus() == 0) {
			holder.tvstatus.setText(context.getResources().getString(R.string.order_status_0));
			holder.tvstatus.setBackgroundColor(context.getResources().getColor(R.color.status_red));
		} else if (en.getStatus() == 1) {
			holder.tvstatus.setText(context.getResources().getString(R.string.order_status_1));
			holder.tvstatus.setBackgroundColor(context.getResources().getColor(R.color.status_red));
		}  else if (en.getStatus() == 2) {
			holder.tvstatus.setText(context.getResources().getString(R.string.order_status_2));
			holder.tvstatus.setBackgroundColor(context.getResources().getColor(R.color.status_yes));
			holder.llnewitem.setVisibility(View.GONE);
		}	
		
		holder.tDesc.setText(en.getDesc());
		
		holder.llimgs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads this bill from BillManager by id before opening it. If that lookup gives
				// an empty id and the list entry's code is also empty, a toast asks the user to
				// refresh the list instead of opening anything.
				BillManager db = new BillManager(context); 
				Bill bill = db.getBill(dataSource2.get(index).getId());
				if(bill.getId().equals("") && dataSource2.get(index).getCode().equals("")){
					DialogUtil.ShowToast(context, "该订单已经提交或失效，请刷新列表");
				}else{
					// Types 2, 3, 4 and 10 each open their own order screen, and every other type
					// opens ConfirmBill. In every branch billid is the bill id, and orderid gets
					// the same id when the status is non-zero. Example: a type-3 bill with status
					// 1 opens PostCardOrderActivity with both billid and orderid set.
					if(dataSource2.get(index).getType() == 2){
						Intent intent = new Intent(context,AlbumOrderActivity.class);
						intent.putExtra("billid", dataSource2.get(index).getId());
						if(dataSource2.get(index).getStatus() != 0)
							intent.putExtra("orderid", dataSource2.get(index).getId());
						context.startActivity(intent);
					}else if(dataSource2.get(index).getType() == 3){
						Intent intent = new Intent(context,PostCardOrderActivity.class);
						intent.putExtra("billid", dataSource2.get(index).getId());
						if(dataSource2.get(index).getStatus() != 0)
							intent.putExtra("orderid", dataSource2.get(index).getId());
						context.startActivity(intent);
					}else if(dataSource2.get(index).getType() == 4){
						Intent intent = new Intent(context,CalendarOrderActivity.class);
						intent.putExtra("billid", dataSource2.get(index).getId());
						if(dataSource2.get(index).getStatus() != 0)
							intent.putExtra("orderid", dataSource2.get(index).getId());
						context.startActivity(intent);
					}else if(dataSource2.get(index).getType() == 10){
						Intent intent = new Intent(context,PhoneShellOrderActivity.class);
						intent.putExtra("billid", dataSource2.get(index).getId());
						if(dataSource2.get(index).getStatus() != 0)
							intent.putExtra("orderid", dataSource2.get(index).getId());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,ConfirmBill.class);
						if(dataSource2.get(index).getStatus() == 0){
							intent.putExtra("billid", dataSource2.get(index).getId());
						}else{
							intent.putExtra("billid", dataSource2.get(index).getId());
							intent.putExtra("orderid", dataSource2.get(index).getId());
						}
						context.startActivity(intent);
					}
				}
			}

		});
		
		holder.iDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);// 创建AlertDialog对象
				builder.setTitle("提示"); //设置对话框标题
				builder.setMessage("确定删除吗？"); // 设置内容
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置取消按钮
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss(); // 关闭dialog  
					}  
				}); 
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 关闭dialog  
						// enBill is captured here, so the later network callback removes this
						// exact object even if list positions shift in the meantime.
						final Bill enBill = (Bill) dataSource2.get(index);
						// A status-0 bill is removed from BillManager, the list and the view at
						// once, with no request.
						if(enBill.getStatus() == 0){
							BillManager dBillManager = new BillManager(context);
							dBillManager.delete(enBill.getId());
							dataSource2.remove(enBill);
							notifyDataSetChanged();
						}else{
							if (loadingDialog != null) {
								// Made non-cancelable so the wait cannot be dismissed before the
								// server answers.
								loadingDialog.setCancelable(false);
								loadingDialog.setText("删除中……");
								loadingDialog.show();
							}
							MyRequestParams params = new MyRequestParams();
							// sessionKey is sent here without checking whether it is empty.
							params.put("sessionKey", PhotoApplication.sessionKey);
							params.put("id", enBill.getId());
							AsyncUtil.getInstance().get("order/delete", params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									try {
										int resultCode = response.getInt("resultCode");
										String result = response.getString("result");
										// On resultCode 0 the bill is removed locally the same way
										// as a status-0 bill. Otherwise the server's result text
										// is shown in a toast and the list stays as it is.
										if(resultCode == 0){
											BillManager dBillManager = new BillManager(context);
											dBillManager.delete(enBill.getId());
											dataSource2.remove(enBill);
											notifyDataSetChanged();
										}else{
											Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
										}
										// The dialog is closed after success and after a server
										// error. The catch block and onFailure close it as well.
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
										}							
									} catch (JSONException e) {
										e.printStackTrace();
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
										}
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
									// Only the failure variant with a JSON body is handled. It
									// logs the error and closes the dialog without changing the
									// list.
									Log.w( "order", "onFailure(int, Header[], Throwable, JSONObject) was not overriden, but callback was received", throwable);
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								}
							});
						}
					}});
				Dialog dialog = builder.create(); // 获取dialog  
				dialog.show(); // 显示对话框  				
			}			
		});
		
		return convertView;
	}

	static class ViewHolder2 {
		LinearLayout llnewitem;
		LinearLayout llimgs;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView iDelete;
		TextView tvimgcount;
		TextView tvtotalmoney;
		TextView tvstatus;
		TextView tDesc;
		Button bDelivery;
	}
}
