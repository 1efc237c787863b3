/*
 * Mutable bean for one record with ids, target, url, playtime, type, remaining days, creation text
 * and a nested ArOrder. Each private field is reached only through its get/set pair, and no setter
 * validates or converts its argument.
 */
package com.renralin.photo.data;

public class Ar {
	
	private int id;
	private int customer_id;
	/**
	 * order_id is a String here, while ArOrder's own id is an int.
	 */
	private String order_id;
	private String name;
	private String target;
	private String target_id;
	private String url;
	/**
	 * playtime and restReserveDays read 0 until set; the String fields read null.
	 */
	private int playtime;
	private String type;
	private int restReserveDays;
	private String created_at;
	/**
	 * Null until setOrder is called; the getter returns the stored reference itself.
	 */
	private ArOrder order;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}

	public int getCustomer_id() {
		return customer_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public String getTarget_id() {
		return target_id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setOrder(ArOrder order) {
		this.order = order;
	}

	public ArOrder getOrder() {
		return order;
	}

	public void setRestReserveDays(int restReserveDays) {
		this.restReserveDays = restReserveDays;
	}

	public int getRestReserveDays() {
		return restReserveDays;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

}
