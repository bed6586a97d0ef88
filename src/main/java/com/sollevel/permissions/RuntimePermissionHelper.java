package com.sollevel.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Answers whether the app holds the runtime permissions that the SDK's features need.
 */
public class RuntimePermissionHelper {
	private static RuntimePermissionHelper mInstance;
	private final Context mContext;

	private RuntimePermissionHelper(Context context) {
		mContext = context;
	}

	public static synchronized RuntimePermissionHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new RuntimePermissionHelper(appContext);
		}
		return mInstance;
	}

	public boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			== PackageManager.PERMISSION_GRANTED;
	}
}
