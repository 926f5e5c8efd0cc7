/*
 * Holds the data for one review of an order as plain strings: the text, an image URL, the three
 * related ids and the star rating. The fields are filled through setters.
 */
package com.norralin.carwash.entity;

/**
 * 用户对订单的评价
 */
public class UserContent {
	private String conTent;
	private String imgUrl;
	private String beauticianId;
	private String orderId;
	private String userId;
	private String star;

	public void setConTent(String conTent) {
		this.conTent = conTent;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setBeauticianId(String beauticianId) {
		this.beauticianId = beauticianId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
