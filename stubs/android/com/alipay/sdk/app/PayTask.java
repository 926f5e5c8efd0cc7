package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a pay service that cannot be had here): pay takes no
 * payment and answers resultStatus={6001}, the user leaving unpaid.
 */
public class PayTask {

	/** Test-only: code in src/test may set this so pay answers resultStatus={9000}. Unpaid by default. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Blocks as the SDK does, so it is called off the main thread. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
