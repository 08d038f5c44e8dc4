/*
 * Reads system properties by reflection to tell which vendor ROM is running. A property that is
 * unset or cannot be read counts as absent.
 */
package com.velleria.yhchyb.utils;

import java.lang.reflect.Method;

/**
 * 厂商ROM判断，读系统属性
 */
public class RomUtils {
	private static final String TAG = "RomUtils";

	/**
	 * EMUI版本，如 "EmotionUI_5.0"；非华为为 ""
	 */
	public static String getEmuiVersion() {
		return getProp("ro.build.version.emui");
	}

	public static boolean isVivoRom() {
		// Any non-empty value of this property counts as a match.
		return getProp("ro.vivo.os.version").length() > 0;
	}

	/**
	 * 读系统属性（android.os.SystemProperties 不在公开SDK中，用反射）；未设置或读取失败为 ""
	 */
	static String getProp(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, "");
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			return "";
		}
	}
}
