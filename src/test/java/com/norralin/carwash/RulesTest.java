/*
 * Pins by example the password and licence plate rules in RegularUtils.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.norralin.carwash.util.RegularUtils;

public class RulesTest {

	@Test
	public void passwordIsEightToTwentyDigitsAndLetters() {
		assertTrue(RegularUtils.checkPassword("abc12345"));
		// Twenty characters pass and twenty-one fail; all digits, all letters, a space or null all
		// fail.
		assertTrue(RegularUtils.checkPassword("A1234567890123456789"));
		assertFalse(RegularUtils.checkPassword("abc1234"));
		assertFalse(RegularUtils.checkPassword("A12345678901234567890"));
		assertFalse(RegularUtils.checkPassword("12345678"));
		assertFalse(RegularUtils.checkPassword("abcdefgh"));
		assertFalse(RegularUtils.checkPassword("abc 12345"));
		assertFalse(RegularUtils.checkPassword(null));
	}

	@Test
	public void plateIsAChinesePlateInAnyCase() {
		assertTrue(RegularUtils.isCarnumberNO("苏E12345"));
		// A plate needs the leading Chinese character, then a letter in either case, then five
		// letters or digits, where 学 may end it; a digit in second place fails.
		assertTrue(RegularUtils.isCarnumberNO("苏ea1b2c"));
		assertTrue(RegularUtils.isCarnumberNO("京A1234学"));
		assertFalse(RegularUtils.isCarnumberNO("E12345"));
		assertFalse(RegularUtils.isCarnumberNO("苏E1234"));
		assertFalse(RegularUtils.isCarnumberNO("苏E123456"));
		assertFalse(RegularUtils.isCarnumberNO("苏1A2345"));
		assertFalse(RegularUtils.isCarnumberNO(null));
	}
}
