/*
 * Lets the user add a new address or edit an existing one, chosen by an intent extra. onCreate
 * fills the form and a three-level province/city/district wheel picker from AddressManager. The
 * wheel listeners rebuild the lower wheels when an upper one moves, and the change-position button
 * copies the picked codes into fields. Confirm validates the form, which also stores the trimmed
 * values, then sends an add or change request. A success broadcasts the server's Address and
 * closes the screen, and other outcomes re-enable the button.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralin.photo.AddressManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.CityData;
import com.renralin.photo.data.DistrictData;
import com.renralin.photo.data.StateData;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.LoadingDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements OnWheelChangedListener {
	
	/**
	 * Broadcast actions sent after a successful add or change; both carry the returned Address
	 * under the ADDRESS extra key.
	 */
	public static final String ADD_ADDRESS = "com.renralin.addaddress";
	public static final String UPDATE_ADDRESS = "com.renralin.updateaddress";
	public static final String ADDRESS = "address";
	/**
	 * Intent extra choosing the mode; a missing extra reads as true, so the screen defaults to
	 * adding.
	 */
	public static final String IS_ADD_ADDRESS = "is_add_address";
	
	private TextView mName;
	private EditText mRecipient;
	private EditText mMobileNo;
	private TextView mPosition;
	private EditText mDetailAddress;
	private Button mChangePosition;
	private Button mConfirm;
	
	private boolean mIsAdd;
	
	private int mAddressId;
	/**
	 * Trimmed form values written by check_empty_input and, in edit mode, first seeded from the
	 * intent; the requests send recipient, mobile and address from here, so validation must run
	 * before them.
	 */
	private String mRecipientInfo;
	private String mMobileInfo; 
	private String mPositionInfo;
	private String mAddressInfo;
	
	private LinearLayout mSelectArea;
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mDistrict;
	/**
	 * Codes of the chosen area, sent in every request and replaced only when the change-position
	 * button accepts a picker selection; the names are read only in edit mode to build the first
	 * area text.
	 */
	private String mStateCode;
	private String mCityCode;
	private String mDistrictCode;
	private String mStateName;
	private String mCityName;
	private String mDistrictName;
	
	private AddressManager mAddressManager;
	
	private LoadingDialog mLoadingDialog;

	/**
	 * Checks in a fixed order: recipient present, recipient format, mobile present, mobile format,
	 * area text, detail address. It stops at the first failure with a toast and false, and each
	 * passed check leaves its trimmed text in the matching field.
	 */
	private boolean check_empty_input() {
		mRecipientInfo = mRecipient.getText().toString().trim();
		if (mRecipientInfo == null || mRecipientInfo.length() == 0) {
			Toast.makeText(this, getString(R.string.empty_recipient), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (Utils.checkName(mRecipientInfo) == false) {
			Toast.makeText(this, getString(R.string.invalid_recipient), Toast.LENGTH_SHORT).show();
			return false;
		}

		mMobileInfo = mMobileNo.getText().toString().trim();
		if (mMobileInfo == null || mMobileInfo.length() == 0) {
			Toast.makeText(this, getString(R.string.empty_mobile), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (Utils.isMobileNO(mMobileInfo) == false) {
			Toast.makeText(this, getString(R.string.invalid_mobile), Toast.LENGTH_SHORT).show();
			return false;
		}

		mPositionInfo = mPosition.getText().toString().trim();
		if (mPositionInfo == null || mPositionInfo.length() == 0) {
			Toast.makeText(this, getString(R.string.empty_area), Toast.LENGTH_SHORT).show();
			return false;
		}

		mAddressInfo = mDetailAddress.getText().toString().trim();
		if (mAddressInfo == null || mAddressInfo.length() == 0) {
			Toast.makeText(this, getString(R.string.empty_address), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	private void add_address() {

		// Non-cancelable so the dialog stays until a response callback dismisses it; the isShowing
		// check avoids showing it twice.
		if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setText("添加中…");
			mLoadingDialog.show();
		}

		MyRequestParams params = new MyRequestParams();	
		// The session key is added only when one is set, so an empty key is left out rather than
		// sent blank.
		if(PhotoApplication.sessionKey.length() > 0){
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("state", mStateCode);
		params.put("city", mCityCode);
		params.put("district", mDistrictCode);
		params.put("address", mAddressInfo);
		params.put("recipient", mRecipientInfo);
		params.put("mobile", mMobileInfo);
		
		AsyncUtil.getInstance().get("address/add", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try {
					int resultCode = response.getInt("resultCode");
					String result = response.getString("result");
					// Only resultCode 0 is success: the data object becomes an Address, broadcast
					// under ADD_ADDRESS before finishing. For any code the server's result text is
					// toasted and the button re-enabled, so a rejected request can be retried.
					if (resultCode == 0) {
						JSONObject jsonAddress = response.getJSONObject("data");
						Address address = new Address(jsonAddress);
						Intent intent = new Intent();
						intent.setAction(ADD_ADDRESS);
						intent.putExtra(ADDRESS, (Parcelable) address);
						sendBroadcast(intent);
						finish();
					}
					if(mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					Toast.makeText(AddAddressActivity.this, result, 
							Toast.LENGTH_SHORT).show();
					mConfirm.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
					mConfirm.setEnabled(true);
					if(mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
				onRequestFailed();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				onRequestFailed();
			}
		});
	}
	
	/**
	 * Same flow as add_address, but also sends the address id to address/change and broadcasts
	 * UPDATE_ADDRESS on success.
	 */
	private void update_address() {
		
		if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setText("更新中…");
			mLoadingDialog.show();
		}

		MyRequestParams params = new MyRequestParams();	
		if(PhotoApplication.sessionKey.length() > 0){
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		params.put("id", mAddressId);
		params.put("state", mStateCode);
		params.put("city", mCityCode);
		params.put("district", mDistrictCode);
		params.put("address", mAddressInfo);
		params.put("recipient", mRecipientInfo);
		params.put("mobile", mMobileInfo);
		
		AsyncUtil.getInstance().get("address/change", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				try {
					int resultCode = response.getInt("resultCode");
					String result = response.getString("result");
					if (resultCode == 0) {
						JSONObject jsonAddress = response.getJSONObject("data");
						Address address = new Address(jsonAddress);
						Intent intent = new Intent();
						intent.setAction(UPDATE_ADDRESS);
						intent.putExtra(ADDRESS, (Parcelable) address);
						sendBroadcast(intent);
						finish();
					}
					if(mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					Toast.makeText(AddAddressActivity.this, result, 
							Toast.LENGTH_SHORT).show();
					mConfirm.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
					if(mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					mConfirm.setEnabled(true);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
				onRequestFailed();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				onRequestFailed();
			}
		});
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities() {
		// Finds the province at the wheel's index, then its cities by code; a province with no map
		// entry gets an empty city wheel. The city wheel then goes back to its first item.
		int pCurrent = mProvince.getCurrentItem();
		String mCurrentProvinceCode = mAddressManager.getStateDatas()[pCurrent].mCode;
		CityData[] cities = mAddressManager.getCitiesDataMap().get(mCurrentProvinceCode);
		if (cities == null) {
			cities = new CityData[0];
		}
		mCity.setViewAdapter(new ArrayWheelAdapter<CityData>(this, cities));
		mCity.setCurrentItem(0);
	}
	
	/**
	 * Updates the district wheel
	 */
	private void updateDistricts() {
		int pCurrent = mProvince.getCurrentItem();
		String mCurrentProvinceCode = mAddressManager.getStateDatas()[pCurrent].mCode;
		CityData[] cities = mAddressManager.getCitiesDataMap().get(mCurrentProvinceCode);
		// With no cities there is no city index to read, so the district wheel is emptied and its
		// current item left as is.
		if (cities == null || cities.length == 0) {
			mDistrict.setViewAdapter(new ArrayWheelAdapter<DistrictData>(this, new DistrictData[0]));
			return;
		}
		// The city index points into this province's list because updateCities rebuilt the city
		// wheel for the same province first, as onChanged does; e.g. three cities and index 2
		// picks cities[2].
		int pCurrentCity = mCity.getCurrentItem();
		CityData currentCity = cities[pCurrentCity];
		int size = currentCity.mDistrictsDatas.size();
		DistrictData[] districts = currentCity.mDistrictsDatas.toArray(new DistrictData[size]);
		mDistrict.setViewAdapter(new ArrayWheelAdapter<DistrictData>(this, districts));
		mDistrict.setCurrentItem(0);
	}
	
	/**
	 * Restores the screen after a request that got no usable response.
	 */
	private void onRequestFailed() {
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
		// Undoes the disable done by the confirm click, so the user can send again.
		mConfirm.setEnabled(true);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);

        mAddressManager = AddressManager.getInstance();
        
        mLoadingDialog = new LoadingDialog(this);
        
        Intent intent = getIntent();
        // Add mode preselects a fixed set of codes so the picker opens on that area; edit mode
        // takes every field from the intent extras, with the id defaulting to 0.
        mIsAdd = intent.getBooleanExtra(IS_ADD_ADDRESS, true);
        if (mIsAdd) {
        	mStateCode = "25";
        	mCityCode = "292";
        	mDistrictCode = "2721";
        } else {
        	mAddressId = intent.getIntExtra("id", 0);
        	mRecipientInfo = intent.getStringExtra("recipient");
        	mMobileInfo = intent.getStringExtra("mobile");
        	mStateCode = intent.getStringExtra("state");
        	mCityCode = intent.getStringExtra("city");
            mDistrictCode = intent.getStringExtra("district");
        	mStateName = intent.getStringExtra("statename");
        	mCityName = intent.getStringExtra("cityname");
            mDistrictName = intent.getStringExtra("districtname");
        	mAddressInfo = intent.getStringExtra("address");
        }
        
        ImageView back = (ImageView) findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mName = (TextView) findViewById(R.id.name);
        
        mRecipient = (EditText) findViewById(R.id.id_recipient_name);
        mMobileNo = (EditText) findViewById(R.id.id_mobile_no);
        mPosition = (TextView) findViewById(R.id.id_position);
        mPosition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// Only the district wheel is positioned here, from the stored codes; the keyboard
				// is hidden so it does not cover the wheels.
				mSelectArea.setVisibility(View.VISIBLE);
				mDistrict.setCurrentItem(mAddressManager.getDistrictIndex(mStateCode, mCityCode, mDistrictCode));

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		});
        mDetailAddress = (EditText) findViewById(R.id.id_detail_address);

        if (mIsAdd) {
        	mName.setText(getString(R.string.add_address));
        } else {
        	mName.setText(getString(R.string.alter_address));
        	mRecipient.setText(mRecipientInfo);
        	mMobileNo.setText(mMobileInfo);
        	// The area text is the three names joined with no separator, e.g. A, B and C show as
        	// ABC; accepting a picker choice uses the same format.
        	mPosition.setText(mStateName + mCityName + mDistrictName);
        	mDetailAddress.setText(mAddressInfo);
        }
        mChangePosition = (Button) findViewById(R.id.id_change_position);
        mChangePosition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker closes first; if the chosen province has no cities, the stored codes
				// and area text stay unchanged.
				mSelectArea.setVisibility(View.GONE);
				
				StateData state = mAddressManager.getStateDatas()[mProvince.getCurrentItem()];
				CityData[] cities = mAddressManager.getCitiesDataMap().get(state.mCode);
				if (cities == null || cities.length == 0) {
					return;
				}
				mStateCode = state.mCode;
				CityData city = cities[mCity.getCurrentItem()];
				mCityCode = city.mCode;
				// The district wheel's index fits this city's list because updateDistricts
				// rebuilds that wheel on every province or city change.
				DistrictData district = city.mDistrictsDatas.get(mDistrict.getCurrentItem());
				mDistrictCode = district.mCode;
				
				mPosition.setText(state.mName + city.mName + district.mName);
			}
		});

        mSelectArea = (LinearLayout) findViewById(R.id.ll_select_area);
        
        mProvince = (WheelView) findViewById(R.id.id_province);
        mCity = (WheelView) findViewById(R.id.id_city);
        mDistrict = (WheelView) findViewById(R.id.id_district);
        mProvince.setViewAdapter(new ArrayWheelAdapter<StateData>(this, mAddressManager.getStateDatas()));
        mProvince.addChangingListener(this);
        mProvince.setVisibleItems(5);
        // Fills the city and district wheels for the province wheel's first item, so they have
        // content even if the following selection does not move the wheel.
        updateCities();
        updateDistricts();
        // The province listener is already registered, so moving to the stored state refreshes the
        // lower wheels through onChanged before the stored city index is applied.
        mProvince.setCurrentItem(mAddressManager.getStateIndex(mStateCode));
        mCity.addChangingListener(this);
        mCity.setVisibleItems(5);
        mCity.setCurrentItem(mAddressManager.getCityIndex(mStateCode, mCityCode));
        // The district wheel gets no changing listener; its index is set only when the picker
        // opens.
        mDistrict.setVisibleItems(5);

        mConfirm = (Button) findViewById(R.id.id_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A valid form starts the matching request and disables the button so repeated
				// taps cannot send twice; the callbacks re-enable it.
				if (check_empty_input() == true) {
					if (mIsAdd) {
						add_address();					
					} else {
						update_address();
					}
					mConfirm.setEnabled(false);
				} else {
					mConfirm.setEnabled(true);
				}
			}
		});
    }
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
			updateDistricts();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Pairs with the MobclickAgent.onPause call below so the analytics library sees each
	    // visit's start and end.
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
    
}
