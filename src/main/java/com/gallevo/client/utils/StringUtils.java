/*
 * Two static input checks: a whole-string mobile-number pattern test, and an emptiness test on an
 * EditText's trimmed text.
 */
package com.gallevo.client.utils;

import android.widget.EditText;

public class StringUtils {

	/**
	 * 大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isPhoneNo(String phone) {
		// matches() needs the whole string to fit, so "12345" and a 12-digit number both give
		// false.
		return phone.matches("1\\d{10}");
	}

	/**
	 * 输入框去掉首尾空格后是否为空
	 */
	public static boolean contentIsNull(EditText edit) {
		return edit.getText().toString().trim().length() == 0;
	}
}
