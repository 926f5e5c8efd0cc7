/*
 * Holds an activity's name and its validity period as two plain strings with getters and setters.
 */
package com.norralin.carwash.entity;

/*****
 * 活动的实体
 */
public class Privilege {
	// 活动名称
	private String item;
	// 有效期
	private String usefulLife;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getUsefulLife() {
		return usefulLife;
	}

	public void setUsefulLife(String usefulLife) {
		this.usefulLife = usefulLife;
	}

}
