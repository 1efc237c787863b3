/*
 * A serializable postal address with recipient and mobile fields. State, city and district each
 * have a matching ...name string.
 */
package com.renralin.photo.data;

import java.io.Serializable;

public class OrderAddress implements Serializable {
	public String recipient;
	public String state;
	public String statename;
	public String city;
	public String cityname;
	public String district;
	public String districtname;
	public String address;
	public String zipcode;
	public String mobile;
	public String country;
}
