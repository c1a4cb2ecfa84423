/*
 * Plain JUnit tests, with no Robolectric runner, of CheckOut's static validators for phones, user
 * names and passwords, emails and ID numbers, each probed at its boundaries.
 */
package com.belletro.vivibank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renlevik.util.CheckOut;

import org.junit.Test;

/** The form rules every screen rests on. */
public class CheckOutTest {

	@Test
	public void mobileNumbersAreElevenDigitsFrom13To19() {
		assertTrue(CheckOut.isMobileNO("13800138000"));
		assertTrue(CheckOut.isMobileNO("19912345678"));
		// The second digit 2 lies outside 3 to 9, while length and digits are right.
		assertFalse(CheckOut.isMobileNO("12800138000"));
		// Ten and twelve digits both fail, so only exactly eleven pass.
		assertFalse(CheckOut.isMobileNO("1380013800"));
		assertFalse(CheckOut.isMobileNO("138001380001"));
		assertFalse(CheckOut.isMobileNO("1380013800a"));
	}

	@Test
	public void namesAndPasswordsAreSixToTwentyLettersAndDigits() {
		assertTrue(CheckOut.checkNameOrPassWord("abc123"));
		assertTrue(CheckOut.checkNameOrPassWord("A1234567890123456789"));
		assertFalse(CheckOut.checkNameOrPassWord("abc12"));
		// Twenty-one characters, one past the upper bound.
		assertFalse(CheckOut.checkNameOrPassWord("A12345678901234567890"));
		assertFalse(CheckOut.checkNameOrPassWord("abc 123"));
		assertFalse(CheckOut.checkNameOrPassWord("密码abc123"));
	}

	@Test
	public void emailsNeedANameAndADottedDomain() {
		assertTrue(CheckOut.checkEmail("li.ming@mail.example"));
		assertFalse(CheckOut.checkEmail("li.ming@mail"));
		assertFalse(CheckOut.checkEmail("mail.example"));
	}

	@Test
	public void idNumbersCarryTheirCheckDigit() {
		assertTrue(CheckOut.checkShenFenZheng("11010519491231002X"));
		assertTrue(CheckOut.checkShenFenZheng("11010519491231002x"));
		// These cases agree with the standard weighted check digit. For 11010119900307751 the
		// weighted sum is 230, and 230 mod 11 = 10, which maps to 2, so ending in 3 must fail.
		assertTrue(CheckOut.checkShenFenZheng("110101199003077512"));
		assertFalse(CheckOut.checkShenFenZheng("110101199003077513"));
		assertFalse(CheckOut.checkShenFenZheng("11010119900307751"));
		// Null input yields false instead of an exception.
		assertFalse(CheckOut.checkShenFenZheng(null));
	}
}
