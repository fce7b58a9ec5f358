package com.um.youpai.util;

import android.util.Patterns;

import com.um.youpai.account.LoginUtils;

public class EmailUtil {

	public static boolean isValidEmail(String text) {
		return Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	public static boolean isValidPhone(String text) {
		return LoginUtils.isPhone(text);
	}

	public static boolean isValidUsernameCharacters(String text) {
		return text.matches("[a-zA-Z0-9_]+");
	}
}
