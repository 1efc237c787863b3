/*
 * Mutable bean for one order: money, payment, delivery and flag values plus a list of Items, each
 * behind a plain get/set pair with no validation. Only id and payment are numeric, while price,
 * postage, profit and discount stay strings, so a caller needing arithmetic must parse them
 * itself. The ispaid and iscut flags are also raw strings, unlike Bill, which turns an ispaid of
 * "Y" into a status code.
 */
package com.renralin.photo.data;

import java.util.List;

public class ArOrder {

	/**
	 * id reads 0 when never set, like any unset int field.
	 */
	private int id;
	private String address;
	private String coupon;
	private String code;
	private String type;
	private String price;
	private String postage;
	/**
	 * The only float field; it reads 0.0 until setPayment is called.
	 */
	private float payment;
	private String profit;
	private String tradeno;
	private String paymethod;
	private String delivery;
	private String ispaid;
	private String iscut;
	private String level;
	private String discount;
	private String source;
	private String share_id;
	private String created_at;
	/**
	 * Null until setItems; the setter stores the caller's list itself, so later changes to that
	 * list show through getItems.
	 */
	private List<Items> items;
	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getPostage() {
		return postage;
	}

	public void setPayment(float payment) {
		this.payment = payment;
	}

	public float getPayment() {
		return payment;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getProfit() {
		return profit;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}

	public String getPaymethod() {
		return paymethod;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setIspaid(String ispaid) {
		this.ispaid = ispaid;
	}

	public String getIspaid() {
		return ispaid;
	}

	public void setIscut(String iscut) {
		this.iscut = iscut;
	}

	public String getIscut() {
		return iscut;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setItems(List<Items> items) {
		this.items = items;
	}

	public List<Items> getItems() {
		return items;
	}

}
