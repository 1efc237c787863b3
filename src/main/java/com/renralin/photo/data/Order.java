package com.renralin.photo.data;

import java.io.Serializable;

/**
 * An order of the server as the print-point screens read it with Gson (keys = field names):
 * <pre>
 * {"id": 12, "code": "...", "type": "...", "payment": 5.0, "amount": 10, "ispaid": "Y"|"N",
 *  "created_at": "yyyy-MM-dd HH:mm:ss", "address": {OrderAddress}}
 * </pre>
 * The product screens build one from their bill and hand it to the cashier in the "order" extra.
 */
public class Order implements Serializable {
	private int id;
	private String code;
	private String type;
	private float payment;
	/**
	 * Print points bought with the order.
	 */
	private int amount;
	private String ispaid;
	private String created_at;
	private OrderAddress address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Read by the cashier screen.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getPayment() {
		return payment;
	}

	public void setPayment(float payment) {
		this.payment = payment;
	}

	public int getAmount() {
		return amount;
	}

	public String getIspaid() {
		return ispaid;
	}

	public String getCreated_at() {
		return created_at;
	}

	/**
	 * Read by the cashier screen.
	 */
	public OrderAddress getAddress() {
		return address;
	}

	public void setAddress(OrderAddress address) {
		this.address = address;
	}
}
