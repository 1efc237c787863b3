/*
 * Public-field holder for an image string, a month number and a name.
 */
package com.renralin.photo.data;

public class CalendarBg {
	
	public String img;
	public int month;
	public String name;
}
