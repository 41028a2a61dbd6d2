package com.telvavik.businessobject;

import android.util.Patterns;

/**
 * State shared by the searches (the Cookie of shown ids, the last echoed keyword) and the email
 * check.
 */
public class Utilities {

	public static String sessionCookie, KEYWORD;

	public static boolean isValidEmail(String email) {
		// A null email is rejected here and never reaches the matcher.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
