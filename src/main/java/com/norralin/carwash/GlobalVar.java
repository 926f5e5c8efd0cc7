/*
 * Process-wide mutable static state shared across screens: the session cookie and cookie array,
 * login flag, user details, version code, trade number and advertising settings. Fields start as
 * null, false, zero or an empty trade number. They are plain static fields with no
 * synchronization, so any code may read or write them.
 */
package com.norralin.carwash;

import java.util.ArrayList;

import org.apache.http.cookie.Cookie;

public class GlobalVar {
  //Session cookie
	public static String cookie=null;
	public static Cookie httpCookies[] = null;
	//用户手机号码
	public static String phoneNumber = null;
	//用户头像
	public static String photoImageUrl = null;
	//登录标记
	public static boolean isLogin = false;
	//用户ID
	public static String userId = null;
	//用户余额
	public static String wealth= null;
	//版本码
	public static String VERSIONCODE = null;
    //生成订单的商户订单号
	public static String OUT_TRADE_NO = "";
	//广告显示时间
	public static String showSecond = null;
	//显示广告标记
	public static String isShow = null;
	//每天显示一次广告标记
	public static String showOnce = null;
	//广告图片数量
	public static int imageCount = 0;
	//广告图片链接集合
	public static ArrayList<String> images = null;
	public static boolean adImage = false;
	public static int payflag = 0;
}
