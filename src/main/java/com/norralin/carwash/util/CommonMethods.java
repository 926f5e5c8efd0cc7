/*
 * Static helpers for blank-string checks, phone number format checks and toast messages that go
 * through ToastHelp.
 */
package com.norralin.carwash.util;

import android.content.Context;

public class CommonMethods {

	public static boolean isStringNull(String str) {
		// Strings of only whitespace count as empty, as well as null and "".
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNO(String mobile) {
		// Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static void showPrompt(Context context, String msg) {
		ToastHelp.doToast(context, msg, false);
	}

	/**
	 * 服务器返回失败时提示其信息
	 */
	public static void showNetworkError(Context context, int resCode, String resMsg) {
		// A response code of 1 counts as success and shows nothing. A failure with a blank message
		// also shows nothing. Anything else shows a long toast.
		if (resCode != 1 && !isStringNull(resMsg)) {
			ToastHelp.doToast(context, resMsg, true);
		}
	}
}
