/*
 * Stores the logged-in user's fields in one private SharedPreferences file. Every accessor fetches
 * the file through sp, so callers need only a Context and no instance. saveLogin writes uid, login
 * name and the logged-in flag in one edit, while clear wipes the whole file, including the user
 * type saved separately by saveUSER_TYPE.
 */
package com.gallevo.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户的本地信息（uid、登录名、是否登录、用户类型）
 */
public class UserInfoUtil {
	private static final String FILE = "userinfo";
	private static final String UID = "uid";
	private static final String LOGIN_NAME = "login_name";
	private static final String LOGIN = "login";
	private static final String USER_TYPE = "user_type";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * 登录成功后保存 uid 和登录名，并记为已登录
	 */
	public static void saveLogin(Context context, String uid, String loginName) {
		// commit writes synchronously, so a read right after saveLogin, as in the tests, already
		// sees the new values.
		sp(context).edit().putString(UID, uid).putString(LOGIN_NAME, loginName)
				.putBoolean(LOGIN, true).commit();
	}

	/**
	 * 退出登录时清除
	 */
	public static void clear(Context context) {
		sp(context).edit().clear().commit();
	}

	public static String getUID(Context context) {
		// An absent uid reads as an empty string, not null, e.g. after clear.
		return sp(context).getString(UID, "");
	}

	public static String getLoginName(Context context) {
		return sp(context).getString(LOGIN_NAME, "");
	}

	public static boolean getLogin(Context context) {
		// Defaults to false, so a fresh install or a cleared file counts as logged out.
		return sp(context).getBoolean(LOGIN, false);
	}

	public static String getUSER_TYPE(Context context) {
		return sp(context).getString(USER_TYPE, "");
	}

	public static void saveUSER_TYPE(Context context, String type) {
		sp(context).edit().putString(USER_TYPE, type).commit();
	}
}
