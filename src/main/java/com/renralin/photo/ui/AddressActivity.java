/*
 * A form for creating a new address or editing an existing one, chosen by the is_add_address
 * extra. Recipient, mobile number and detailed address are typed in. The region comes from three
 * linked wheels, where changing the province or city refills the wheels below it. The region codes
 * behind the position field are copied from the wheels only when the change-position button is
 * pressed. On confirm the input is validated and sent to address/add or address/change; a
 * successful reply is broadcast as a parcelled Address with ADD_ADDRESS or UPDATE_ADDRESS before
 * the screen closes.
 */
package com.renralin.photo.ui;

import android.app.Activity;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends Activity implements OnWheelChangedListener {
    /**
     * Broadcast actions for a saved address; receivers read the Address from the ADDRESS extra.
     */
    public static final String ADD_ADDRESS = "com.renralin.addaddress";
    public static final String UPDATE_ADDRESS = "com.renralin.updateaddress";
    /**
     * Intent extra that chooses add mode (true, the default) or edit mode.
     */
    public static final String IS_ADD_ADDRESS = "is_add_address";
    public static final String ADDRESS = "address";
    private boolean mIsAdd;
    /**
     * Server id of the address being edited; read from the intent and sent only in edit mode.
     */
    private int mAddressId;
    private TextView mName;
    private EditText mRecipient;
    private EditText mMobileNo;
    private TextView mPosition;
    private EditText mDetailAddress;
    private Button mChangePosition;
    private LinearLayout mSelectArea;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mDistrict;
    private Button mConfirm;

    /**
     * Region codes sent to the server. They start from the defaults or the intent, and change only
     * when the change-position button accepts a wheel selection.
     */
    private String mStateCode;
    private String mCityCode;
    private String mDistrictCode;
    /**
     * Region names used only to fill the position text in edit mode.
     */
    private String mStateName;
    private String mCityName;
    private String mDistrictName;

    /**
     * Trimmed form values written by check_empty_input and read by the request builders, so
     * validation must run before either request.
     */
    private String mRecipientInfo;
    private String mMobileInfo;
    private String mPositionInfo;
    private String mAddressInfo;

    private AddressManager mAddressManager;

    /**
     * Checks the fields in screen order and stops at the first problem, showing one toast for it.
     * Returns true only when the recipient, mobile, region text and detailed address are all
     * present and the first two pass the Utils checks. It also stores the trimmed values that
     * add_address and update_address send.
     */
    private boolean check_empty_input() {
        boolean res = false;
        mRecipientInfo = mRecipient.getText().toString().trim();
        if (mRecipientInfo == null || mRecipientInfo.length() == 0) {
            Toast.makeText(this, getString(R.string.empty_recipient),
                    Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkName(mRecipientInfo)) {
            Toast.makeText(this, getString(R.string.invalid_recipient),
                    Toast.LENGTH_SHORT).show();
        } else {
            mMobileInfo = mMobileNo.getText().toString().trim();
            if (mMobileInfo == null || mMobileInfo.length() == 0) {
                Toast.makeText(this, getString(R.string.empty_mobile),
                        Toast.LENGTH_SHORT).show();
            } else if (!Utils.isMobileNO(mMobileInfo)) {
                Toast.makeText(this, getString(R.string.invalid_mobile),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The region is only checked for presence here; the request takes its codes from
                // mStateCode and the other code fields, not from this text.
                mPositionInfo = mPosition.getText().toString().trim();
                if (mPositionInfo == null || mPositionInfo.length() == 0) {
                    Toast.makeText(this, getString(R.string.empty_area),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mAddressInfo = mDetailAddress.getText().toString().trim();
                    if (mAddressInfo == null || mAddressInfo.length() == 0) {
                        Toast.makeText(this, getString(R.string.empty_address),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Sends the new address as request parameters; sessionKey is added only when it is non-empty.
     */
    private void add_address() {
        MyRequestParams params = new MyRequestParams();
        if (PhotoApplication.sessionKey.length() > 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }
        params.put("state", mStateCode);
        params.put("city", mCityCode);
        params.put("district", mDistrictCode);
        params.put("address", mAddressInfo);
        params.put("recipient", mRecipientInfo);
        params.put("mobile", mMobileInfo);
        AsyncUtil.getInstance().get("address/add", params,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    String result = response.getString("result");
                    // On resultCode 0 the returned address is broadcast and the screen closes. The
                    // server's result message is shown as a toast whenever the reply parses,
                    // whether or not it succeeded.
                    if (resultCode == 0) {
                        JSONObject jsonAddress = response.getJSONObject("data");
                        Address address = new Address(jsonAddress);

                        Intent intent = new Intent();
                        intent.setAction(AddressActivity.ADD_ADDRESS);
                        intent.putExtra(ADDRESS, (Parcelable) address);
                        AddressActivity.this.sendBroadcast(intent);

                        AddressActivity.this.finish();
                    }
                    Toast.makeText(AddressActivity.this, result,
                            Toast.LENGTH_SHORT).show();

                    // Re-enabled here and in onFinish, which runs after success or failure, so a
                    // rejected or failed request lets the user try again.
                    mConfirm.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mConfirm.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                mConfirm.setEnabled(true);
            }
        });
    }

    /**
     * Same flow as add_address, but it also sends the address id, calls address/change and
     * broadcasts UPDATE_ADDRESS.
     */
    private void update_address() {
        MyRequestParams params = new MyRequestParams();
        if (PhotoApplication.sessionKey.length() > 0) {
            params.put("sessionKey", PhotoApplication.sessionKey);
        }
        params.put("id", mAddressId);
        params.put("state", mStateCode);
        params.put("city", mCityCode);
        params.put("district", mDistrictCode);
        params.put("address", mAddressInfo);
        params.put("recipient", mRecipientInfo);
        params.put("mobile", mMobileInfo);
        AsyncUtil.getInstance().get("address/change", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int resultCode = response.getInt("resultCode");
                            String result = response.getString("result");
                            if (resultCode == 0) {
                                JSONObject jsonAddress = response.getJSONObject("data");
                                Address address = new Address(jsonAddress);

                                Intent intent = new Intent();
                                intent.setAction(AddressActivity.UPDATE_ADDRESS);
                                intent.putExtra(ADDRESS, (Parcelable) address);
                                AddressActivity.this.sendBroadcast(intent);

                                AddressActivity.this.finish();
                            }
                            Toast.makeText(AddressActivity.this, result,
                                    Toast.LENGTH_SHORT).show();

                            mConfirm.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mConfirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mConfirm.setEnabled(true);
                    }
                });
    }

    /**
     * Refills the city wheel from the province code at the current province index; a province
     * without a city list gets an empty wheel. The city index goes back to 0 so it cannot point
     * past a shorter list.
     */
    private void updateCities() {
        //根据省加载对应市
        int pCurrent = mProvince.getCurrentItem();
        String mCurrentProvinceCode = mAddressManager.getStateDatas()[pCurrent].mCode;
        CityData cities[] = mAddressManager.getCitiesDataMap().get(mCurrentProvinceCode);
        if (cities == null) {
            cities = new CityData[]{};
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<CityData>(this, cities));
        mCity.setCurrentItem(0);
    }

    /**
     * Refills the district wheel for the current province and city. With no cities it installs an
     * empty list and returns early; otherwise the districts come from the city's list in order and
     * the selection resets to 0. It reads the city index, so after a province change it must run
     * after updateCities.
     */
    private void updateDistricts() {
        //根据省、市加载对应区
        int pCurrent = mProvince.getCurrentItem();
        String mCurrentProvinceCode = mAddressManager.getStateDatas()[pCurrent].mCode;
        CityData cities[] = mAddressManager.getCitiesDataMap().get(mCurrentProvinceCode);
        if (cities == null || cities.length == 0) {
            mDistrict.setViewAdapter(new ArrayWheelAdapter<DistrictData>(this, new DistrictData[]{}));
            return;
        }

        int pCurrentCity = mCity.getCurrentItem();
        CityData currentCity = cities[pCurrentCity];
        int size = currentCity.mDistrictsDatas.size();
        DistrictData districts[] = currentCity.mDistrictsDatas.toArray(new DistrictData[size]);
        mDistrict.setViewAdapter(new ArrayWheelAdapter<DistrictData>(this, districts));
        mDistrict.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        mAddressManager = AddressManager.getInstance();
        Intent intent = getIntent();
        mIsAdd = intent.getBooleanExtra(IS_ADD_ADDRESS, true);
        if (mIsAdd) {
            // default region for a new address
            mStateCode = "25";
            mCityCode = "292";
            mDistrictCode = "2721";
        } else {
            // Edit mode takes every field from the intent; the id falls back to 0 when it is
            // missing.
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
                AddressActivity.this.finish();
            }
        });
        mName = (TextView) findViewById(R.id.name);
        mRecipient = (EditText) findViewById(R.id.id_recipient_name);
        mMobileNo = (EditText) findViewById(R.id.id_mobile_no);
        mPosition = (TextView) findViewById(R.id.id_position);
        mPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the wheels and moves the district wheel to the stored district, then hides
                // the soft keyboard using the window token of the focused view.
                mSelectArea.setVisibility(View.VISIBLE);
                int position = mAddressManager.getDistrictIndex(mStateCode,
                        mCityCode, mDistrictCode);
                mDistrict.setCurrentItem(position);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(AddressActivity.this.getCurrentFocus().getWindowToken(),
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
            // Region names are joined without separators, the same format the change-position
            // button writes.
            mPosition.setText(mStateName + mCityName + mDistrictName);
            mDetailAddress.setText(mAddressInfo);
        }

        mChangePosition = (Button) findViewById(R.id.id_change_position);
        mChangePosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts the wheel selection. The panel closes, and if the chosen province has no
                // cities the previous codes and text are kept. Otherwise the three codes are taken
                // from the wheel indexes and the names are joined into the position text.
                mSelectArea.setVisibility(View.GONE);
                StateData mCurrentState = mAddressManager.getStateDatas()[mProvince.getCurrentItem()];
                CityData cities[] = mAddressManager.getCitiesDataMap().get(mCurrentState.mCode);
                if (cities == null || cities.length == 0) {
                    return;
                }
                mStateCode = mCurrentState.mCode;
                CityData mCurrentCity = cities[mCity.getCurrentItem()];
                mCityCode = mCurrentCity.mCode;
                DistrictData mCurrentDistrict = mCurrentCity.mDistrictsDatas.get(mDistrict.getCurrentItem());
                mDistrictCode = mCurrentDistrict.mCode;
                mPosition.setText(mCurrentState.mName + mCurrentCity.mName + mCurrentDistrict.mName);
            }
        });

        mSelectArea = (LinearLayout) findViewById(R.id.ll_select_area);
        mProvince = (WheelView) findViewById(R.id.id_province);
        mCity = (WheelView) findViewById(R.id.id_city);
        mDistrict = (WheelView) findViewById(R.id.id_district);
        mProvince.setViewAdapter(new ArrayWheelAdapter<StateData>(this,
                mAddressManager.getStateDatas()));
        // The listener is attached before the stored province index is set, so a change there
        // refills the lower wheels. updateCities and updateDistricts are then called directly so
        // those wheels are filled even when no change event fired.
        mProvince.addChangingListener(this);
        mProvince.setVisibleItems(5);
        mProvince.setCurrentItem(mAddressManager.getStateIndex(mStateCode));
        updateCities();
        updateDistricts();
        // The city listener is attached before the stored city index is set, so moving to that
        // city refreshes the district list. The district wheel needs no listener because nothing
        // depends on it; its position is set when the position field is tapped.
        mCity.addChangingListener(this);
        mCity.setVisibleItems(5);
        mCity.setCurrentItem(mAddressManager.getCityIndex(mStateCode, mCityCode));
        mDistrict.setVisibleItems(5);

        mConfirm = (Button) findViewById(R.id.id_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input leaves the button enabled. Valid input sends one request and
                // disables the button until the response handler enables it again, so repeated
                // taps cannot send duplicates.
                if (!check_empty_input()) {
                    mConfirm.setEnabled(true);
                } else {
                    if (mIsAdd) {
                        add_address();
                    } else {
                        update_address();
                    }
                    mConfirm.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change refreshes cities and then districts, and a city change refreshes only
        // districts; district changes need no work.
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
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
