/*
 * Application subclass that keeps a list of live activities, so screens can be closed one at a
 * time or all of one class at once. An activity must register with addActivity before
 * finishActivity can reach it.
 */
package com.fenrilio.helper.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类: 保存实例与界面栈
 */
public class AppApplication extends Application {
	public static AppApplication INSTANCE;

	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 界面入栈
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 界面出栈并关闭
	 */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭某一类的全部界面
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes from the list during the loop. Only
		// exact class matches close; subclasses are left open.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass() == cls) {
				finishActivity(activity);
			}
		}
	}
}
