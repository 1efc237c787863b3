/*
 * Holds one shared store of the province, city and district hierarchy read from a bundled JSON
 * asset, plus the user's address list fetched from the server. init must run first. It fills the
 * province array, the province-to-cities map and the city-to-province map, and the index lookups
 * read these without null checks. The index methods turn codes into list positions and fall back
 * to 0 when a code is not found. getAddress works apart from this: it requests the address list
 * and pushes it to whichever adapter was passed in last.
 */
package com.renralin.photo;

import android.content.Context;
import android.util.Log;

import com.renralin.photo.adapter.AddressAdapter;
import com.renralin.photo.data.Address;
import com.renralin.photo.data.CityData;
import com.renralin.photo.data.DistrictData;
import com.renralin.photo.data.StateData;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager {
	public static final String TAG = "AddressManager";
	
	/**
	 * Default codes are kept as strings so they can be compared with the string mCode fields
	 * through equals.
	 */
	public static final String DEFAULT_STATE_CODE = "25";
	public static final String DEFAULT_CITY_CODE = "292";
	
	public static final String DEFAULT_DISTRICT_CODE = "2721";
	
	private static AddressManager mInstance = null;
	
	/**
	 * Rebuilt on each successful fetch, and this same list instance is handed to the adapter.
	 */
	private List<Address> mAddressList = new ArrayList<Address>();
	private StateData[] mStateDatas;//省
	/**
	 * Keyed by province code; each array keeps the JSON order, and that order is what
	 * getCityIndex's positions refer to.
	 */
	private Map<String, CityData[]> mCitisDatasMap = new HashMap<String, CityData[]>();//<provinceCode-cities>
	
	/**
	 * Reverse lookup filled during parsing, one entry per city; a city code repeated under two
	 * provinces keeps the later province.
	 */
	private Map<String, String> mCityToState = new HashMap<String, String>();//<cityCode-provinceCode>
	
	private AddressAdapter mAddressAdapter;
	
	private AddressManager() {}
		
	public static AddressManager getInstance() {
		if(mInstance == null) {
			mInstance = new AddressManager();
		}
		return mInstance;
	}
	
	public StateData[] getStateDatas() {
		return mStateDatas;
	}
	
	public Map<String, CityData[]> getCitiesDataMap() {
		return mCitisDatasMap;
	}
	
	/**
	 * Linear scan that returns the first matching position, or 0 when the code is absent, so an
	 * unknown code selects the first province. Example: provinces coded 1, 25, 30 with stateCode
	 * 25 give 1.
	 */
	public int getStateIndex(String stateCode) {
		int index = 0;
		for(int i=0; i<mStateDatas.length; i++) {
			if(stateCode.equals(mStateDatas[i].mCode)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * provinceCode must be a key loaded by init, otherwise the map returns null and the loop
	 * throws; an unmatched cityCode gives 0.
	 */
	public int getCityIndex(String provinceCode, String cityCode) {
		int index = 0;
		CityData[] cities = mCitisDatasMap.get(provinceCode);
		for(int i=0; i<cities.length; i++) {
			if(cityCode.equals(cities[i].mCode)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Finds the city first, then the district inside that city's list; 0 comes back both when the
	 * city or the district is missing and when the match really is first.
	 */
	public int getDistrictIndex(String provinceCode, String cityCode, String districtCode) {
		int index = 0;
		CityData[] cities = mCitisDatasMap.get(provinceCode);
		for(int i=0; i <cities.length; i++) {
			if(cityCode.equals(cities[i].mCode)) {
				List<DistrictData> districtDatas = cities[i].mDistrictsDatas;
				for(int j=0; j<districtDatas.size(); j++) {
					if(districtCode.equals(districtDatas.get(j).mCode)) {
						index = j;
						break;
					}
				}
				break;
			}
		}
		return index;
	}
	
	public String getStateFromCity(String citycode) {
		return mCityToState.get(citycode);
	}
	
	/**
	 * Parses the whole hierarchy in one pass; on an IO or JSON error the exception is printed and
	 * the structures stay filled only up to the failing entry.
	 */
	private void initJsonData(Context context) {
        try {
            InputStream is = context.getAssets().open("state_city_district.json");
            InputStreamReader isr = new InputStreamReader(is , "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            // Only the first line is read, so the asset must hold the entire JSON array on a
            // single line.
            String data = br.readLine();
            br.close(); 
            isr.close(); 
            is.close();
            
            JSONArray jsonArray = new JSONArray(data);
            mStateDatas = new StateData[jsonArray.length()];
            for(int i=0; i<jsonArray.length(); i++) {
            	JSONObject jsonProvince = jsonArray.getJSONObject(i);
            	String provinceCode = jsonProvince.getString("code");
            	String provinceName = jsonProvince.getString("name");
            	mStateDatas[i] = new StateData(provinceCode, provinceName);
            	
            	JSONArray jsonCities = jsonProvince.getJSONArray("cities");
            	CityData[] cities = new CityData[jsonCities.length()];
            	for(int j=0; j<jsonCities.length(); j++) {
            		JSONObject jsonCity = jsonCities.getJSONObject(j);
            		String cityCode = jsonCity.getString("code");
            		String cityName = jsonCity.getString("name");
            		cities[j] = new CityData(cityCode, cityName);
            		
            		JSONArray jsonDistricts = jsonCity.getJSONArray("districts");
            		for(int k=0; k<jsonDistricts.length(); k++) {
            			JSONObject jsonDistrict = jsonDistricts.getJSONObject(k);
            			String districtCode = jsonDistrict.getString("code");
            			String districtName = jsonDistrict.getString("name");
            			// Each district records its parent city code next to its own code and
            			// name.
            			cities[j].mDistrictsDatas.add(new DistrictData(districtCode, districtName, cityCode));
            		}
            		
            		mCityToState.put(cityCode, provinceCode);
            	}
            	// Stored only after the city loop, so the map never holds a partly built array.
            	mCitisDatasMap.put(mStateDatas[i].mCode, cities);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	public void init(Context context) {
		initJsonData(context);
	}
	
	/**
	 * The adapter is kept in a field and read in the asynchronous callback, so if a second call
	 * comes before the first response, both results go to the newer adapter.
	 */
	public void getAddress(AddressAdapter addressAdapter) {
		mAddressAdapter = addressAdapter;
		
		MyRequestParams params = new MyRequestParams();
		// The session key is sent only when it is non-empty; otherwise the request goes without
		// it.
		if(PhotoApplication.sessionKey.length() != 0) {
			params.put("sessionKey", PhotoApplication.sessionKey);
		}
		
		AsyncUtil.getInstance().get("address/list", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					// Any resultCode other than 0 logs the server's result text and leaves the
					// list and the adapter as they were.
					if(resultCode == 0) {
						// Clearing before rebuilding keeps the list equal to the latest response
						// instead of adding to it across calls.
						mAddressList.clear();
						JSONArray data = response.getJSONArray("data");
						for(int i=0; i<data.length(); i++) {
							JSONObject jsonAddress = data.getJSONObject(i);
							Address address = new Address(jsonAddress);
							mAddressList.add(address);
						}
						mAddressAdapter.update(mAddressList);
						
					} else {
						String result = response.getString("result");
						Log.e(TAG, "Get Address failed: " + result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
}
