package com.sysavio.echarger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.context.App;

/**
 * 本地存储，与App读取的是同一个文件(SystemConfig.SYSTEM_KEY)
 */
public class SharedPreferencesUtil {

	private static SharedPreferences getPreferences() {
		return App.getContext().getSharedPreferences(SystemConfig.SYSTEM_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Integer and Boolean values keep their type; anything else is stored as its string.
	 */
	public static void save(String key, Object value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/**
	 * The value is read as the default's type, so the result can be cast to it.
	 */
	public static Object get(String key, Object defaultValue) {
		SharedPreferences preferences = getPreferences();
		if (defaultValue instanceof Integer) {
			return preferences.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return preferences.getBoolean(key, (Boolean) defaultValue);
		}
		return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public static void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
