/*
 * Public-field holder for id, type, name, description and start and end date strings.
 */
package com.renralin.photo.data;

public class AcInfo {
	public int id;
	public String type;
	public String name;
	public String description;
	public String startdate;
	public String enddate;
}
