/*
 * Keeps a static list of registered activities so they can all be finished together. close copies
 * and clears the list first, then finishes each copy, so remove calls made while finishing never
 * change the list being walked. All three methods are synchronized on the class.
 */
package com.dorvalor.quyeba.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 activity，退出时全部关闭
 */
public class CloseMe {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void add(Activity a) {
		activities.add(a);
	}

	public static synchronized void remove(Activity a) {
		activities.remove(a);
	}

	/**
	 * 关闭所有 activity
	 */
	public static synchronized void close() {
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity a : all) {
			a.finish();
		}
	}
}
