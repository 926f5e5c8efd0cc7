/*
 * Merchant settings for WeChat Pay. NOTIFY_URL is built from URLS.HEAD, so it follows that server
 * base.
 */
package com.norralin.carwash.wxpay;

import com.norralin.carwash.util.URLS;

/**
 * 微信支付的商户参数
 */
public class WXConstants {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String MCH_ID = "YOUR_WX_MCH_ID";
	public static final String API_KEY = "YOUR_WX_API_KEY";
	// 支付结果通知地址
	public static final String NOTIFY_URL = URLS.HEAD + "/wxpay/notify";
}
