/*
 * Plain holder of name, id and brandID strings, each null until set; the brand list fills only id
 * and name.
 */
package com.norralin.carwash.entity;

/**
 * 车型（或品牌）：名称、id，车型所属品牌的 id
 */
public class CarTypeBean {

	private String name;
	private String id;
	private String brandID;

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

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}
}
