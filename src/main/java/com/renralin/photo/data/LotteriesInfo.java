/*
 * Holds an id, name, award_date string and an Owner reference.
 */
package com.renralin.photo.data;

import com.renralin.photo.base.Owner;

public class LotteriesInfo {
	
	public int id;
	public String name;
	public String award_date;
	public Owner owner;

}
