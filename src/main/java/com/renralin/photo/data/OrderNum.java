/*
 * A plain holder of seven int counters, named album, calendar, lomo and so on.
 */
package com.renralin.photo.data;

public class OrderNum {
	public int album;
	public int calendar;
	public int lomo;
	public int mobshell;
	public int photo;
	public int postcard;
	public int printing;
}
