/*
 * Helpers for push setup: a blank-string check, an alias/tag format check, a connectivity check
 * that delegates to NetUtil, and a device id lookup that falls back to a value the caller
 * supplies.
 */
package com.norralin.carwash.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 推送设置用到的工具方法
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 别名和标签只能是字母、数字、汉字、_ 和 -
	 */
	public static boolean isValidTagAndAlias(String s) {
		// In Java, \w covers ASCII letters, digits and underscore, and the range adds the common
		// CJK ideographs. The + rejects the empty string.
		return s != null && s.matches("^[\\u4E00-\\u9FA5\\w-]+$");
	}

	public static boolean isConnected(Context context) {
		return NetUtil.isNetworkAvailable(context);
	}

	/**
	 * Returns the fallback when the device id is empty, and on any exception, such as a missing
	 * TelephonyManager or a SecurityException when the permission is absent.
	 */
	public static String getImei(Context context, String imei) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = manager.getDeviceId();
			return TextUtils.isEmpty(deviceId) ? imei : deviceId;
		} catch (Exception e) {
			return imei;
		}
	}
}
