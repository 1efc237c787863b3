/*
 * Holds a district's code, its name and its city's code; toString returns only the name.
 */
package com.renralin.photo.data;

public class DistrictData {
	public String mCode;
	public String mName;
	public String mCityCode;

	public DistrictData(String code, String name, String cityCode) {
		super();
		this.mCode = code;
		this.mName = name;
		this.mCityCode = cityCode;
	}

	@Override
	public String toString() {
		return mName;
	}
}
