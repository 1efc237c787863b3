/*
 * Pairs a code and name with a district list, shown by name.
 */
package com.renralin.photo.data;

import java.util.ArrayList;
import java.util.List;

public class CityData {
	public String mCode;
	public String mName;
	/**
	 * Starts as an empty list, never null; toString ignores it.
	 */
	public List<DistrictData> mDistrictsDatas=new ArrayList<DistrictData>();;
	
	public CityData(String code, String name) {
		super();
		this.mCode = code;
		this.mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
	
	
}
