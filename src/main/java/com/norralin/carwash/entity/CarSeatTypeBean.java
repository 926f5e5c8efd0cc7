/*
 * Holds one option's display name and id as strings, both null until set.
 */
package com.norralin.carwash.entity;

/**
 * 车型大小或颜色的一个选项
 */
public class CarSeatTypeBean {

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
