/*
 * Checks the overlay and usage-access permissions, and treats each one as granted below its API
 * level. Also finds the front activity. On API 21 and up, getTopActivity reads usage events, which
 * depend on the access that hasPermission checks.
 */
package com.velleria.yhchyb.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * 系统权限与前台应用查询
 */
public class SystemUtil {

	public static boolean isMIUI() {
		// Uses RomUtils.getProp, so a failed read also gives false.
		return RomUtils.getProp("ro.miui.ui.version.name").length() > 0;
	}

	/**
	 * 是否有悬浮窗权限（API 23 起需用户授予）
	 */
	public static boolean hasAlertPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	/**
	 * 是否有查看使用情况的权限（API 21 起需用户授予）
	 */
	public static boolean hasPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					Process.myUid(), context.getPackageName());
			// Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode give false.
			return mode == AppOpsManager.MODE_ALLOWED;
		}
		return true;
	}

	/**
	 * 顶层界面：API 21 起为最近一小时内最后切到前台的 "包名/类名"，之前为顶层 Activity 的类名；未知为 ""
	 */
	public static String getTopActivity(Context context) {
		String top = "";
		if (Build.VERSION.SDK_INT >= 21) {
			UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			// Looks back one hour (3,600,000 ms). If nothing moved to the foreground in that time,
			// the result stays "".
			UsageEvents events = usm.queryEvents(now - 3600 * 1000, now);
			UsageEvents.Event event = new UsageEvents.Event();
			while (events.hasNextEvent()) {
				events.getNextEvent(event);
				// Later events overwrite earlier ones, so the last foreground move in the hour
				// wins.
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					top = event.getPackageName() + "/" + event.getClassName();
				}
			}
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the front one.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks.size() > 0) {
				top = tasks.get(0).topActivity.getClassName();
			}
		}
		return top;
	}
}
