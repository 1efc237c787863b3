/*
 * Binds a list of Address records to address rows and connects each row's controls to actions. The
 * edit, set-default, delete and row-pick handlers all cast the context to MyAddressActivity, so
 * the adapter must be created with that activity. Deleting an address and setting the default both
 * go to the server through AsyncUtil. On a resultCode of 0 the activity's load() is called to
 * refresh, and the adapter does not change its own list. Picking a row returns the chosen address
 * to the caller as a result and closes the activity.
 */
package com.renralin.photo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.Address;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAddress extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list, held by reference. The row count and every click handler read it
	 * live, so changes the activity makes to its contents show on the next bind.
	 */
	private List<Address> dataSource2;

	public AdapterAddress(Context list, List<Address> dataSource) {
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
		final int index = position;
		ViewHolder2 holder;
		// Rows are recycled. Views are looked up once per inflated row and cached in a ViewHolder2
		// tag. Every bind below resets the text, the check state and the listeners, so a reused
		// row shows nothing of the address it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);
			holder = new ViewHolder2();
			holder.tv_1 = (TextView) convertView.findViewById(R.id.id_recipient);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.id_mobile_no);
			holder.tv_3 = (TextView) convertView.findViewById(R.id.id_detail_address);
			holder.tv_4 = (TextView) convertView.findViewById(R.id.id_edit_address);
			holder.tv_5 = (TextView) convertView.findViewById(R.id.id_delete_address);
			holder.rb_1 = (RadioButton) convertView.findViewById(R.id.id_default_address);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		Address en = (Address) dataSource2.get(position);
		holder.tv_1.setText(en.mRecipient);
		// Appending an empty string makes setText receive text rather than whatever type mMobile
		// holds.
		holder.tv_2.setText(en.mMobile+"");
		// The state, city and district names are joined with no separators, then the street part
		// is added. For example "A", "B", "C" and "12 Road" become "ABC12 Road".
		holder.tv_3.setText(en.mStateName + en.mCityName + en.mDistrictName
				+ en.mAddress);
		if (en.mDefault) {
			holder.rb_1.setChecked(true);
		} else {
			holder.rb_1.setChecked(false);
		}
		holder.tv_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAddressActivity act = (MyAddressActivity) context;
				// index is captured for each bind, so this listener edits the entry the row
				// currently shows.
				act.startAddressActivity(context, false, dataSource2.get(index));
			}
		});
		
		holder.tv_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs only after the user confirms. Cancel has no listener and just
				// closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.alarm));
				builder.setMessage(context.getString(R.string.confirm_delete_address));
				builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                		delete_address(dataSource2.get(index).mId);
                    }});
                builder.setNegativeButton(context.getString(R.string.cancel), null);
                builder.show();
			}
		});
		
		holder.rb_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	MyRequestParams params = new MyRequestParams();
		    	// The session key is sent only when it is non-empty. length() is called on it, so
		    	// sessionKey must not be null here.
		    	if(PhotoApplication.sessionKey.length()!=0)
		    		params.put("sessionKey", PhotoApplication.sessionKey);
		    	params.put("id", dataSource2.get(index).mId);
		    	// Only resultCode 0 triggers a reload, after which the next bind sets the radio
		    	// buttons from mDefault. Any other code is ignored, and a JSON error is only
		    	// logged.
		    	AsyncUtil.getInstance().get("address/setdefault", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							if(resultCode == 0){
								MyAddressActivity act = (MyAddressActivity) context;
								act.load();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		    	});
			}
		});
		holder.ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Returns the tapped address as a Parcelable extra under "address" with result
				// code 1. The cast requires Address to implement Parcelable.
				bundle.putParcelable("address", (Parcelable) dataSource2.get(index));
				intent.putExtras(bundle);
				MyAddressActivity act = (MyAddressActivity) context;
				act.setResult(1, intent);
				act.finish();
			}
		});
		return convertView;
	}

	static class ViewHolder2 {
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		TextView tv_5;
		RadioButton rb_1;
		LinearLayout ll;
	}
	
    /**
     * Asks the server to delete the address with this id. The local list is not touched, and only
     * a resultCode of 0 makes the activity reload.
     */
    private void delete_address(int addressId) {
    	MyRequestParams params = new MyRequestParams();
    	if(PhotoApplication.sessionKey.length()>0)
    		params.put("sessionKey", PhotoApplication.sessionKey);
    	params.put("id", addressId);
    	AsyncUtil.getInstance().get("address/delete", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					// A response without a "result" field throws JSONException here, which skips
					// the reload even when resultCode is 0.
					response.getString("result");
					if(resultCode == 0){
						MyAddressActivity act = (MyAddressActivity) context;
						act.load();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	});
    }
}
