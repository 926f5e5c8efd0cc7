/*
 * Holds one top-up record as two strings, a timestamp and an amount. Nothing here parses or checks
 * either value.
 */
package com.norralin.carwash.entity;

/*****
 * 充值记录
 */
public class RecordMoney {
	// 充值时间 yyyy-MM-dd HH:mm:ss
	private String datetime;
	// 充值金额
	private String money;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
