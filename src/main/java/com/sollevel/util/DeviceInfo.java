package com.sollevel.util;

import android.os.Build;

/**
 * Facts about the device the SDK runs on.
 */
public class DeviceInfo {

	public static int getAndroidSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
