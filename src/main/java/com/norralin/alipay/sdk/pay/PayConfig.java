package com.norralin.alipay.sdk.pay;

import com.norralin.carwash.util.URLS;

/**
 * 支付宝的商户参数
 */
public class PayConfig {
	// 合作身份者 id
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	// 收款支付宝账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	// 支付结果通知地址
	public static final String notify_url = URLS.HEAD + "/alipay/notify";
}
