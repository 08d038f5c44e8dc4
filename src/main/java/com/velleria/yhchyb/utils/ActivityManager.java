/*
 * Lazily created process-wide singleton that collects activities as they register and, on exit(),
 * finishes every one and empties the list.
 */
package com.velleria.yhchyb.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录已打开的Activity，exit() 时全部关闭
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ActivityManager() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有已添加的Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
