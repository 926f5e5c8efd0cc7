/*
 * Regex checks for password format and licence plate format.
 */
package com.norralin.carwash.util;

public class RegularUtils {

	/**
	 * 8-20位的数字和字母
	 */
	public static boolean checkPassword(String password) {
		// The two lookaheads reject passwords made only of digits or only of letters, so both are
		// needed. For example, "abcd1234" passes and "12345678" fails.
		return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$");
	}

	/**
	 * 车牌号：省份简称 + 字母 + 4位字母或数字 + 1位字母、数字或挂/学/警，字母可小写
	 */
	public static boolean isCarnumberNO(String carNumber) {
		// Seven characters in all: a province character, a letter, four letters or digits, then a
		// final letter, digit or one of the three suffix characters.
		return carNumber != null && carNumber.matches(
				"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][a-zA-Z][a-zA-Z0-9]{4}[a-zA-Z0-9挂学警]$");
	}
}
