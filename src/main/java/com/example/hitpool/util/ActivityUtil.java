/*
 * Reads the class name of the top activity in the most recent running task from ActivityManager,
 * asking for only one task.
 */
package com.example.hitpool.util;

import android.app.ActivityManager;
import android.content.Context;

public class ActivityUtil {

	/**
	 * 获得正在运行Activity名称
	 */
	public static String getRunningActivityName(Context context){
		ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();

		return runningActivity;
	}

}
