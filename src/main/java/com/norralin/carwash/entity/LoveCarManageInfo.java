/*
 * Serializable holder for one car's plate and four name/id pairs for brand, type, seat and color,
 * so the whole record can be written through Java serialization.
 */
package com.norralin.carwash.entity;

import java.io.Serializable;

/**
 * 用户的一辆车：品牌、车型、座位、颜色及其 id，车牌
 */
public class LoveCarManageInfo implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized forms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, so a getter returns null only if a setter was given
	 * null.
	 */
	private String carId = "";
	private String carPlate = "";
	/**
	 * Each name field pairs with the id field after it.
	 */
	private String carBrand = "";
	private String carBrandId = "";
	private String carType = "";
	private String carTypeId = "";
	private String carSeat = "";
	private String carSeatId = "";
	private String carColor = "";
	private String carColorId = "";

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarPlate() {
		return carPlate;
	}

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarBrandId() {
		return carBrandId;
	}

	public void setCarBrandId(String carBrandId) {
		this.carBrandId = carBrandId;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getCarSeat() {
		return carSeat;
	}

	public void setCarSeat(String carSeat) {
		this.carSeat = carSeat;
	}

	public String getCarSeatId() {
		return carSeatId;
	}

	public void setCarSeatId(String carSeatId) {
		this.carSeatId = carSeatId;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarColorId() {
		return carColorId;
	}

	public void setCarColorId(String carColorId) {
		this.carColorId = carColorId;
	}
}
