/*
 * Holds the signed-in user's state for the whole process: a login flag, names, password, mobile
 * number, avatar URL, an avatar-change flag, a GPS flag and the last Location. getUserInfor lazily
 * creates the one shared instance, so every caller reads and writes the same fields. destory
 * clears the password, mobile number, nickname and bitmap but leaves the login flag, the other
 * names and the location as they were. Two listener interfaces are declared for money changes and
 * user-status changes.
 */
package com.norralin.carwash.entity;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.widget.ImageView;

public class UserInfor {

	/**
	 * Created on the first getUserInfor call and returned on every later call.
	 */
	private static UserInfor sInfor;

	private String mNickName;

	public static UserInfor getUserInfor() {
		if (sInfor == null)
			sInfor = new UserInfor();
		return sInfor;
	}

	private String mPassword;

	private String mMobileNumber;

	private Bitmap mBitmap;

	// 判断是否是登陆
	private boolean IsLogin = false;

	public boolean getIsLogin() {
		return IsLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.IsLogin = isLogin;
	}

	/**
	 * Created together with the instance; Handler's no-argument constructor binds to the creating
	 * thread's Looper, so the first getUserInfor call must come from a thread with a Looper, such
	 * as the main thread.
	 */
	private Handler mHandler = new Handler();

	// 判断用户是否更新头像
	private boolean photoChange = false;

	public void setPhotoChange(boolean f) {
		this.photoChange = f;
	}

	public boolean getPhotoChange() {
		return photoChange;
	}

	private String headImgUrl;

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setNickName(String nick) {
		this.mNickName = nick;
	}

	public String getNickName() {
		return mNickName;
	}

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private String mName;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getMobileNumber() {
		return mMobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mMobileNumber = mobileNumber;
	}

	public interface MoneyChangeListener {
		public void moneyChange(String money);
	}

	public interface UserstatueChange {
		public void userStatueChange(boolean bUserStatue);
	}

	public void loadHeaderPhoto(final ImageView imageView) {
	}

	public void loadHeaderPhoto(final ImageView imageView, final Bitmap def) {
	}

	private boolean isGPSOpen;

	private Location location;

	/**
	 * Login state, user name, name, avatar URL, GPS flag and location survive this call, so
	 * callers that log out must reset them separately.
	 */
	public void destory() {
		mPassword = null;
		mMobileNumber = null;
		mNickName = null;
		if (mBitmap != null)
			mBitmap = null;
	}

	public boolean isGPSOpen() {
		return isGPSOpen;
	}

	public void setGPSOpen(boolean isOpen) {
		isGPSOpen = isOpen;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

}
