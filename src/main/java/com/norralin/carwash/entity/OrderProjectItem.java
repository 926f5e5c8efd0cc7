/*
 * Holds a service's name, its price as a double that defaults to 0, and its id, with plain getters
 * and setters.
 */
package com.norralin.carwash.entity;

/**
 * 服务项目：名称、价格、id
 */
public class OrderProjectItem {

	private String content;
	private double money;
	private String id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
