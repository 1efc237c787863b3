/*
 * Holds an order's code, id, description, ispaid string and its photo items.
 */
package com.renralin.photo.data;

import java.util.List;

public class OrderInfo {
	public String code;
	public int id;
	public String desc;
	public String ispaid;
	public List<OrderInfoPhotoItem> items;
}
