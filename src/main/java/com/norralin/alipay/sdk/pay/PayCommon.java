/*
 * Builds an order string from the constructor's fields and the PayConfig merchant constants, hands
 * it to PayTask on a new thread, and reads the returned status back on the main thread. The
 * context passed in must be an Activity, because both PayTask and the success path cast it to one.
 * On success it shows a toast, sends the menu refresh broadcast and closes that Activity.
 */
package com.norralin.alipay.sdk.pay;

import java.net.URLEncoder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norralin.carwash.http.HttpServerPost;

/**
 * 调起支付宝支付：PayTask 会阻塞，放在后台线程，结果回到主线程
 */
public class PayCommon {

	private static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";

	private Context mContext;
	private String mTotalFee;
	private String mSubject;
	private String mBody;
	private String mOutTradeNo;
	private String mNotifyUrl;

	public PayCommon(Context context, String totalFee, String subject, String body, String outTradeNo,
			String notifyUrl) {
		mContext = context;
		mTotalFee = totalFee;
		mSubject = subject;
		mBody = body;
		mOutTradeNo = outTradeNo;
		mNotifyUrl = notifyUrl;
	}

	public void pay() {
		// If building the order string throws, the stack trace is printed and no payment starts.
		final String orderInfo;
		try {
			orderInfo = getOrderInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The handler is bound to the main looper so that onResult, which shows toasts and may
		// finish the Activity, runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask((Activity) mContext).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		}).start();
	}

	private String getOrderInfo() throws Exception {
		// Only notify_url is URL-encoded here; each value is wrapped in double quotes, and the
		// pairs are joined with &.
		return "partner=\"" + PayConfig.PARTNER + "\"&seller_id=\"" + PayConfig.SELLER
				+ "\"&out_trade_no=\"" + mOutTradeNo + "\"&subject=\"" + mSubject + "\"&body=\"" + mBody
				+ "\"&total_fee=\"" + mTotalFee + "\"&notify_url=\"" + URLEncoder.encode(mNotifyUrl, "UTF-8")
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
	}

	/**
	 * 9000 支付成功，8000 等待确认，其余都是没有付款
	 */
	private void onResult(String result) {
		String status = "";
		// For example, with "resultStatus={9000};memo={}" the index moves past "resultStatus={",
		// and the substring up to the next } is "9000". If the key is absent, status stays empty
		// and the failure toast shows.
		int start = result.indexOf("resultStatus={");
		if (start >= 0) {
			start += "resultStatus={".length();
			status = result.substring(start, result.indexOf("}", start));
		}
		if ("9000".equals(status)) {
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			HttpServerPost.getInstance(mContext).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
			((Activity) mContext).finish();
		} else if ("8000".equals(status)) {
			Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
