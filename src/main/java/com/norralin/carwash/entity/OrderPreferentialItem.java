/*
 * Holds a discount's id, name text, expiry time and amount. The amount is a double and the expiry
 * a long, and both are zero until set.
 */
package com.norralin.carwash.entity;

/**
 * 红包：名称、金额、到期时间（毫秒）、id
 */
public class OrderPreferentialItem {

	private String id;
	private String content;
	private long datetime;
	private double money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
