/*
 * Wraps one private preferences file behind static put, get and clear calls; create must run
 * first, since the other methods all use the field it sets.
 */
package com.gallevo.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private static SharedPreferences sharedPreferences;
	private SharedPreferencesUtil(){}
	
	public static void create(Context context){
	 sharedPreferences = context.getSharedPreferences(
			"filename", Context.MODE_PRIVATE);// create
	}
	
	public static void put(String key,String value){
		sharedPreferences.edit().putString(key, value).commit();
	}
	public static String get(String key){
		// A missing key comes back as an empty string, not null.
		return sharedPreferences.getString(key, "");//getting value
	}
	public static void clearn(){
		sharedPreferences.edit().clear().commit();
	}
}
