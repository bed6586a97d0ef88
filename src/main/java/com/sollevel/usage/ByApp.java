/*
 * Adds an app name, package name and process ID to the byte counts that DataUsage keeps.
 */
package com.sollevel.usage;

import java.io.Serializable;

public class ByApp extends DataUsage implements Serializable 
{
	private String mAppName;
	private String mPackageName;
	private int mPid;
	
	public ByApp(String date, String appName, String packageName, int pid, long txBytes, long rxBytes) {
		super(date, txBytes, rxBytes);
		mAppName = appName;
		mPackageName = packageName;
		mPid = pid;
	}
	
	/**
	 * The date and byte counts are copied through the source object's getters, and the three app
	 * fields are copied directly.
	 */
	public ByApp (ByApp ba) {
		super(ba.getDate(), ba.getBytesTx(), ba.getBytesRx());
		mAppName = ba.mAppName;
		mPackageName = ba.mPackageName;
		mPid = ba.mPid;
	}
	
	/**
	 * App "Mail" with PID 42 gives the key "Mail:42". The package name is left out, so one app
	 * running under two PIDs yields two keys.
	 */
	public String getKey() {
		return mAppName + ":" + Integer.toString(mPid);	
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public int getPid() {
		return mPid;
	}
	
	@Override
	public String toString() {
		return String.format("%s:%s:%d tx=%d rx=%d", mAppName, mPackageName, mPid,
				getBytesTx(), getBytesRx());
	}
}
