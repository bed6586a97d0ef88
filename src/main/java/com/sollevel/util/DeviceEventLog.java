package com.sollevel.util;

import android.content.Context;

/**
 * Log of device events. Log.createInstance hands it the context, as it does the jsonlog loggers.
 */
public class DeviceEventLog {
	private static Context mContext;

	public static void createInstance(Context context) {
		mContext = context;
	}
}
