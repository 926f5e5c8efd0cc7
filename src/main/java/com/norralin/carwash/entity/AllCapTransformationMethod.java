/*
 * Displays lowercase ASCII letters as uppercase, while the stored text keeps its case.
 */
package com.norralin.carwash.entity;

import android.text.method.ReplacementTransformationMethod;

/**
 * 小写字母显示为大写，输入的文字不变
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

	/**
	 * Index-aligned with UPPER: 'b' at index 1 is shown as 'B'.
	 */
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
