/*
 * Holds one game entry: its name, its address, two detail-image strings, an advert-image string
 * and an optional Bitmap. Each is read and written through a getter and setter with no checks.
 */
package com.norralin.carwash.entity;

import android.graphics.Bitmap;

public class GameInfo {

	/**
	 * An in-memory image kept alongside the string fields; nothing here fills it, so it stays null
	 * until setmBitmap is called.
	 */
	private Bitmap mBitmap;
	// 游戏名称
	private String game_name;
	// 游戏网址
	private String game_press;
	// 游戏详情图片
	private String detailImage;

	/**
	 * A second detail image string, stored and read the same way as detailImage.
	 */
	private String detailImage2;
	// 广告
	private String advertImage;

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_press() {
		return game_press;
	}

	public void setGame_press(String game_press) {
		this.game_press = game_press;
	}

	public String getDetailImage() {
		return detailImage;
	}

	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}

	public String getDetailImage2() {
		return detailImage2;
	}

	public void setDetailImage2(String detailImage2) {
		this.detailImage2 = detailImage2;
	}

	public String getAdvertImage() {
		return advertImage;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

}
