/*
 * Starts a WeChat Pay request. The constructor stores the order, and wxPay registers the app id
 * and fills a PayReq with a nonce, a timestamp in seconds and the order package. It then signs the
 * request with MD5 under the merchant key and sends it. If encoding or hashing throws, nothing is
 * sent.
 */
package com.norralin.carwash.wxpay;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Random;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 调起微信支付：订单（商品描述、商户订单号、金额（分）、通知地址）放在 package 里，按商户密钥签名后交给微信，
 * 结果由 wxapi.WXPayEntryActivity 收到
 */
public class WXPayCommon {

	private IWXAPI mApi;
	private String mBody;
	private String mOutTradeNo;
	private int mTotalFee;
	private String mNotifyUrl;

	public WXPayCommon(IWXAPI api, Context context, String body, String outTradeNo, int totalFee, String notifyUrl) {
		mApi = api;
		mBody = body;
		mOutTradeNo = outTradeNo;
		mTotalFee = totalFee;
		mNotifyUrl = notifyUrl;
	}

	public void wxPay() {
		mApi.registerApp(WXConstants.APP_ID);
		PayReq req = new PayReq();
		req.appId = WXConstants.APP_ID;
		req.partnerId = WXConstants.MCH_ID;
		// The nonce is a random decimal string below 100,000,000.
		req.nonceStr = String.valueOf(new Random().nextInt(100000000));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			// Only body and notify_url are URL-encoded. The sign must be computed after these
			// fields are set, since it is built from them.
			req.packageValue = "body=" + URLEncoder.encode(mBody, "UTF-8") + "&notify_url="
					+ URLEncoder.encode(mNotifyUrl, "UTF-8") + "&out_trade_no=" + mOutTradeNo
					+ "&total_fee=" + mTotalFee;
			// 参数按名字排序，末尾加商户密钥，MD5 后转大写
			req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package="
					+ req.packageValue + "&partnerid=" + req.partnerId + "&timestamp=" + req.timeStamp
					+ "&key=" + WXConstants.API_KEY).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mApi.sendReq(req);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		// The & 0xff stops sign extension, so byte -1 prints as ff rather than ffffffff. The
		// result is 32 lower-case hex digits, which the caller upper-cases.
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
