/*
 * Lists the user's delivery addresses inside a MainActivity, followed by one extra row for adding
 * a new address. Each address row shows recipient, phone and the joined state, city, district and
 * street, plus a default radio button and edit and delete actions. Setting the default and
 * deleting both call the server through AsyncUtil. On resultCode 0, AddressManager fetches the
 * addresses again into this adapter, and the server's result message is toasted either way.
 * Editing and adding go through the activity's startAddressActivity.
 */
package com.renralin.photo.adapter;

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
import com.renralin.photo.ui.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
    private static final String TAG = "AddressAdapter";

    private LayoutInflater mInflater;
    private final MainActivity mActivity;

    /**
     * The adapter's own copy of the addresses; its size decides which position becomes the add
     * row.
     */
    private List<Address> mAddresses = new ArrayList<Address>();

    public AddressAdapter(MainActivity activity) {
	mActivity = activity;
	mInflater = (LayoutInflater) mActivity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // update item view
    private void updateItemView(View itemView, final Address address) {
	TextView recipient = (TextView) itemView
		.findViewById(R.id.id_recipient);
	recipient.setText(address.mRecipient);

	TextView mobile_no = (TextView) itemView
		.findViewById(R.id.id_mobile_no);
	mobile_no.setText(address.mMobile);

	TextView detail_address = (TextView) itemView
		.findViewById(R.id.id_detail_address);
	String address_info = address.mStateName + address.mCityName
		+ address.mDistrictName + address.mAddress;
	detail_address.setText(address_info);

	RadioButton default_address = (RadioButton) itemView
		.findViewById(R.id.id_default_address);
	if (address.mDefault == true) {
	    default_address.setChecked(true);
	} else {
	    default_address.setChecked(false);
	}

	default_address.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		MyRequestParams params = new MyRequestParams();
		// The session key is sent only when it is non-empty.
		if (PhotoApplication.sessionKey.length() != 0) {
		    params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("id", address.mId);
		AsyncUtil.getInstance().get("address/setdefault", params,
			new JsonHttpResponseHandler() {
			    @Override
			    public void onSuccess(int statusCode,
				    Header[] headers, JSONObject response) {
				try {
				    Log.d(TAG, response.toString());
				    int resultCode = response
					    .getInt("resultCode");
				    // Only success triggers a reload; the toast below shows the server's message
				    // for success and failure alike.
				    if (resultCode == 0) {
					AddressManager.getInstance()
						.getAddress(AddressAdapter.this);
				    }
				    String result = response
					    .getString("result");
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
		// Passing false with the address opens the editor for this entry; updateAddView passes
		// true with null for a new one.
		mActivity.startAddressActivity(false, address);
	    }
	});

	TextView delete_address = (TextView) itemView
		.findViewById(R.id.id_delete_address);
	delete_address.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Only the positive button calls delete_address; the negative button just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.alarm));
		builder.setMessage(mActivity.getString(R.string.confirm_delete_address));
		builder.setPositiveButton(mActivity.getString(R.string.ok),
			new DialogInterface.OnClickListener() {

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
     * Same request pattern as setting the default, against address/delete; a JSON parse failure is
     * printed and no toast is shown.
     */
    private void delete_address(int addressId) {
	MyRequestParams params = new MyRequestParams();
	if (PhotoApplication.sessionKey.length() > 0) {
	    params.put("sessionKey", PhotoApplication.sessionKey);
	}
	params.put("id", addressId);
	AsyncUtil.getInstance().get("address/delete", params,
		new JsonHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers,
			    JSONObject response) {
			try {
			    int resultCode = response.getInt("resultCode");
			    String result = response.getString("result");
			    if (resultCode == 0) {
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

    // update Add view
    private void updateAddView(View addAddressView) {
	Button addAddress = (Button) addAddressView
		.findViewById(R.id.id_add_address);
	addAddress.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mActivity.startAddressActivity(true, null);
	    }
	});
    }

    public void update(List<Address> addresses) {
	// Copies the elements into the adapter's own list, so later changes to the caller's list do
	// not shift the rows.
	mAddresses.clear();
	for (int i = 0; i < addresses.size(); i++) {
	    mAddresses.add(addresses.get(i));
	}
	notifyDataSetChanged();
    }

    public void update(Address address) {
	// Merges into the stored entry with the same id through Address.copy. An unknown id changes
	// nothing but still refreshes.
	for (int i = 0; i < mAddresses.size(); i++) {
	    int addressId = mAddresses.get(i).mId;
	    if (addressId == address.mId) {
		Address.copy(mAddresses.get(i), address);
		break;
	    }
	}
	notifyDataSetChanged();
    }

    public void add(Address address) {
	// New entries go first; the add row stays last.
	mAddresses.add(0, address);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	// One more than the address count, for the trailing add row; an empty list still shows that
	// row.
	return mAddresses.size() + 1;
    }

    @Override
    public Object getItem(int position) {
	// No item objects are exposed; every position yields null.
	return null;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View itemView;
	// convertView is not reused: each call inflates item_address for an address position, or
	// item_add_address for the last one.
	if (position < mAddresses.size()) {
	    itemView = mInflater.inflate(R.layout.item_address, null);
	    updateItemView(itemView, mAddresses.get(position));
	} else {
	    itemView = mInflater.inflate(R.layout.item_add_address, null);
	    itemView.findViewById(R.id.id_add_address).setVisibility(
		    View.VISIBLE);
	    updateAddView(itemView);
	}
	return itemView;
    }
}
