/*
 * Records one order as shown in a list row: its state mark, date text, item, car mark, the ids of
 * the user, beautician and order, and two int fields. Implementing Serializable lets it travel in
 * an Intent bundle through putSerializable, as the order list does when it opens the detail
 * screen. Because every field is a String or an int, it serializes without extra handling.
 */
package com.norralin.carwash.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable{

	/**
	 * A fixed version id, so serialized copies stay readable as long as the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String stateMark;

	private String datetime;

	private String item;

	private String carMark;

	private int moreIcon;

	private int tag;

	private String userId;

	private String beauticianId;

	private String orderId;

	public String getStateMark() {
		return stateMark;
	}

	public void setStateMark(String stateMark) {
		this.stateMark = stateMark;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getCarMark() {
		return carMark;
	}

	public void setCarMark(String carMark) {
		this.carMark = carMark;
	}

	public int getMoreIcon() {
		return moreIcon;
	}

	public void setMoreIcon(int moreIcon) {
		this.moreIcon = moreIcon;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBeauticianId() {
		return beauticianId;
	}

	public void setBeauticianId(String beauticianId) {
		this.beauticianId = beauticianId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
