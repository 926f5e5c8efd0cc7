/*
 * Holds one order's details as plain text fields, each read and written through a matching getter
 * and setter with no checks. Any field may therefore be null, and every value, prices and times
 * included, stays as text that callers must parse themselves. Implementing Serializable lets a
 * whole instance be written and restored through Java serialization.
 */
package com.norralin.carwash.washdata;

import java.io.Serializable;

// 订单详情信息数据
public class OrderDataInfo implements Serializable {
	/**
	 * Fixed serialization version. Changing it makes instances serialized under the old value fail
	 * to load.
	 */
	private static final long serialVersionUID = 10L;
	private String orderId; // 订单id
	private String orderNumber; // 订单编号
	private String carNumber;
	private String address;
	private String mobile;
	/**
	 * Both time values are stored in whatever text form the setter receives. Nothing here checks
	 * their format or that the end time comes after the start time.
	 */
	private String bespeakTime;
	private String bespeakEndTime;
	/**
	 * The three price fields are strings, not numbers, so no arithmetic or range check happens
	 * here. A caller that sums or compares them must parse them first.
	 */
	private String totalPrices;
	private String disctPrices;
	private String realPrices;
	private String itemName;
	private String redbag;
	private String timeLeft;
	private String couponPasswd;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBespeakTime() {
		return bespeakTime;
	}

	public void setBespeakTime(String bespeakTime) {
		this.bespeakTime = bespeakTime;
	}

	public String getBespeakEndTime() {
		return bespeakEndTime;
	}

	public void setBespeakEndTime(String bespeakEndTime) {
		this.bespeakEndTime = bespeakEndTime;
	}

	public String getTotalPrices() {
		return totalPrices;
	}

	public void setTotalPrices(String totalPrices) {
		this.totalPrices = totalPrices;
	}

	public String getDisctPrices() {
		return disctPrices;
	}

	public void setDisctPrices(String disctPrices) {
		this.disctPrices = disctPrices;
	}

	public String getRealPrices() {
		return realPrices;
	}

	public void setRealPrices(String realPrices) {
		this.realPrices = realPrices;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getRedbag() {
		return redbag;
	}

	public void setRedbag(String redbag) {
		this.redbag = redbag;
	}

	public String getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(String timeLeft) {
		this.timeLeft = timeLeft;
	}

	public String getCouponPasswd() {
		return couponPasswd;
	}

	public void setCouponPasswd(String couponPasswd) {
		this.couponPasswd = couponPasswd;
	}
}
