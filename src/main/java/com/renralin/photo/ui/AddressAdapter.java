/*
 * Lists the user's delivery addresses, followed by one extra row for adding a new address. The
 * host must be a MainActivity, which opens the address editor for both the add and edit actions.
 * Setting the default or confirming a delete sends a GET request carrying the address id, plus the
 * session key when one is set. When the server returns resultCode 0, the adapter asks
 * AddressManager to refetch addresses into this adapter. The server's result text is shown as a
 * toast. The update and add methods change the adapter's own list and notify the view.
 */
package com.renralin.photo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.AddressManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.data.Address;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {

	private static final String TAG = "AddressAdapter";
	/**
	 * The adapter keeps its own list. update(List) copies the entries in, so later changes to the
	 * caller's list do not show here.
	 */
	private List<Address> mAddresses = new ArrayList<Address>();
	private LayoutInflater mInflater;
	private final MainActivity mActivity;

	public AddressAdapter(MainActivity activity) {
		super();
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Fills a newly inflated address row. The click handlers capture this row's Address object.
	 */
	private void updateItemView(final View itemView, final Address address) {

		// recipient
		TextView recipient = (TextView) itemView
				.findViewById(R.id.id_recipient);
		recipient.setText(address.mRecipient);

		// mobile no
		TextView mobile_no = (TextView) itemView.findViewById(R.id.id_mobile_no);
		mobile_no.setText(address.mMobile);

		// detail address
		TextView detail_address = (TextView) itemView
				.findViewById(R.id.id_detail_address);
		// State, city, district and street are joined with no separators.
		String address_info = address.mStateName + address.mCityName
				+ address.mDistrictName + address.mAddress;
		detail_address.setText(address_info);

		// default address
		RadioButton default_address = (RadioButton) itemView
				.findViewById(R.id.id_default_address);

		// The radio shows mDefault only. Clicking it changes nothing locally; the checked state
		// updates when the refetched list comes back.
		if (address.mDefault) {
			default_address.setChecked(true);
		} else {
			default_address.setChecked(false);
		}

		default_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MyRequestParams params = new MyRequestParams();
				// The session key is sent only when it is non-empty.
				if (PhotoApplication.sessionKey.length() != 0)
					params.put("sessionKey", PhotoApplication.sessionKey);
				params.put("id", address.mId);
				AsyncUtil.getInstance().get("address/setdefault", params,
						new JsonHttpResponseHandler() {
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									Log.d("AddressAdapter", response.toString());
									int resultCode = response.getInt("resultCode");
									// Only a zero resultCode triggers the refetch. The toast with
									// the server's result text appears whatever the code.
									if (resultCode == 0) {
										AddressManager.getInstance().getAddress(
												AddressAdapter.this);
									}
									String result = response.getString("result");
									Toast.makeText(mActivity, result,
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}

		});

		TextView edit_address = (TextView) itemView
				.findViewById(R.id.id_edit_address);
		edit_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startAddressActivity(false, address);
			}
		});

		TextView delete_address = (TextView) itemView
				.findViewById(R.id.id_delete_address);
		delete_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A confirmation dialog guards the delete. The cancel button has no listener and
				// just dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(mActivity.getString(R.string.alarm));

				builder.setMessage(mActivity
						.getString(R.string.confirm_delete_address));

				builder.setPositiveButton(mActivity.getString(R.string.ok),
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delete_address(address.mId);
							}
						});

				builder.setNegativeButton(mActivity.getString(R.string.cancel),
						null);

				builder.show();
			}
		});
	}

	/**
	 * Follows the same request pattern as setting the default: the address id plus an optional
	 * session key, a refetch on resultCode 0, and a toast either way.
	 */
	private void delete_address(int addressId) {

		MyRequestParams params = new MyRequestParams();
		if (PhotoApplication.sessionKey.length() > 0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("id", addressId);

		AsyncUtil.getInstance().get("address/delete", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int resultCode = response.getInt("resultCode");
							String result = response.getString("result");
							if (resultCode == 0) { //delete successfully
								AddressManager.getInstance().getAddress(
										AddressAdapter.this);
							}
							Toast.makeText(mActivity, result,
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The add button opens the address editor in add mode with no address.
	 */
	private void updateAddView(final View addAddressView) {
		Button addAddress = (Button) addAddressView
				.findViewById(R.id.id_add_address);
		addAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startAddressActivity(true, null);
			}
		});

	}

	/**
	 * Clears the list and copies the entries in, then redraws.
	 */
	public void update(List<Address> addresses) {
		mAddresses.clear();
		for (int i = 0; i < addresses.size(); i++) {
			mAddresses.add(addresses.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Matches by mId and copies the new fields into the existing object. If no id matches, the
	 * list is unchanged but the view is still notified.
	 */
	public void update(Address address) {
		for (int i = 0; i < mAddresses.size(); i++) {
			int addressId = mAddresses.get(i).mId;
			if (addressId == address.mId) {
				Address.copy(mAddresses.get(i), address);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * New addresses go to the top of the list.
	 */
	public void add(Address address) {
		mAddresses.add(0, address);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// one extra row for the "add address" item
		return mAddresses.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are never recycled: each call inflates a new row. Positions below the list size get
	 * address rows, and the final position gets the add row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = null;
		if (position < mAddresses.size()) {
			itemView = mInflater.inflate(R.layout.item_address, null);
			updateItemView(itemView, mAddresses.get(position));
		} else { // last position
			itemView = mInflater.inflate(R.layout.item_add_address, null);
			// The add button is made visible explicitly on the add row.
			itemView.findViewById(R.id.id_add_address).setVisibility(
					View.VISIBLE);
			updateAddView(itemView);
		}

		return itemView;
	}

}
