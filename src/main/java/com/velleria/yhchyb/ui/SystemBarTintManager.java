package com.velleria.yhchyb.ui;

import android.app.Activity;

/**
 * 状态栏着色：setStatusBarTintEnabled / setStatusBarTintResource come from the systembartint
 * library's manager, which does the work.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	/**
	 * Only hands the activity to the library's manager; nothing else is added here.
	 */
	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
