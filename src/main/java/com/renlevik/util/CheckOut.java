package com.renlevik.util;

import android.widget.EditText;

/** The form checks shared by every screen. */
public class CheckOut {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_DIGITS = "10X98765432";

	/** True when the field holds nothing but blanks. */
	public static boolean isEmpty(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	/** Mainland mobile numbers: eleven digits starting with 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** User names and passwords: 6 to 20 letters and digits. */
	public static boolean checkNameOrPassWord(String text) {
		return text != null && text.matches("[A-Za-z0-9]{6,20}");
	}

	/** Amounts as typed on the decimal pad: digits with at most one decimal point. */
	public static boolean isMoney(String text) {
		return text != null && text.matches("\\d+\\.?\\d*|\\.\\d+");
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Resident ID numbers: 18 characters whose last one is the check digit of the first 17. */
	public static boolean checkShenFenZheng(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_DIGITS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
