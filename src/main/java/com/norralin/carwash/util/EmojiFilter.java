/*
 * Reports whether a string contains any code point from a fixed set of emoji and symbol ranges. It
 * scans by code point so that characters outside the BMP are checked whole.
 */
package com.norralin.carwash.util;

/**
 * 表情检测
 */
public class EmojiFilter {

	/**
	 * 文字中有表情符号时返回 true
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		// The index advances by the size of each code point instead of by one, so a surrogate pair
		// is never tested as two halves.
		for (int i = 0; i < source.length(); ) {
			int cp = source.codePointAt(i);
			if (isEmoji(cp)) {
				return true;
			}
			// Advances by 2 for supplementary characters such as U+1F600 and by 1 for BMP
			// characters.
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) // 表情、符号与图形、交通、国旗等
				|| (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头、星形等
				|| cp == 0x200D || cp == 0xFE0F; // 表情连接符、表情样式选择符
	}
}
