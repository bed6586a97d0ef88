package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application-level values that the SDK keeps across starts (log counters, activation state), in
 * one private SharedPreferences file.
 */
public class ApplicationPrefs {
	private static final String PREFS_NAME = "ApplicationPrefs";
	private static final String ACTIVATION_LOG_COUNTER = "ActivationLogCounter";
	private static final String CONNECTION_LOG_COUNTER = "ConnectionLogCounter";
	private static final String NETWORK_LOG_COUNTER = "NetworkLogCounter";
	private static final String APP_ACTIVATED_STATE = "AppActivatedState";
	private static final String CERT_SUFFIX = "CertSuffix";
	private static final String ACTIVE_PREFERENCE_PROFILE_ID = "ActivePreferenceProfileID";
	private static final String CELL_RX_COUNTER = "CellRxCounter";
	private static final String CELL_TX_COUNTER = "CellTxCounter";

	private static ApplicationPrefs mInstance;
	private final Context mContext;
	private final SharedPreferences mPrefs;

	private ApplicationPrefs(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ApplicationPrefs getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new ApplicationPrefs(appContext);
		}
		return mInstance;
	}

	public int getActivationLogCounter() {
		return mPrefs.getInt(ACTIVATION_LOG_COUNTER, 0);
	}

	/** Stores the counter's new value (the caller has already added to it). */
	public void addActivationLogCounter(int counter) {
		mPrefs.edit().putInt(ACTIVATION_LOG_COUNTER, counter).apply();
	}

	public int getConnectionLogCounter() {
		return mPrefs.getInt(CONNECTION_LOG_COUNTER, 0);
	}

	public void addConnectionLogCounter(int counter) {
		mPrefs.edit().putInt(CONNECTION_LOG_COUNTER, counter).apply();
	}

	public int getNetworkLogCounter() {
		return mPrefs.getInt(NETWORK_LOG_COUNTER, 0);
	}

	public void addNetworkLogCounter(int counter) {
		mPrefs.edit().putInt(NETWORK_LOG_COUNTER, counter).apply();
	}

	public int getAppActivatedState() {
		return mPrefs.getInt(APP_ACTIVATED_STATE, 0);
	}

	public void setAppActivatedState(int state) {
		mPrefs.edit().putInt(APP_ACTIVATED_STATE, state).apply();
	}

	/** @return the next certificate uname suffix: 0, 1, 2, ... one per call */
	public synchronized long getSuffix() {
		long suffix = mPrefs.getLong(CERT_SUFFIX, 0);
		mPrefs.edit().putLong(CERT_SUFFIX, suffix + 1).apply();
		return suffix;
	}

	public String getActivePreferenceProfileIdID() {
		return mPrefs.getString(ACTIVE_PREFERENCE_PROFILE_ID, null);
	}

	public void setActivePreferenceProfileIdID(String id) {
		mPrefs.edit().putString(ACTIVE_PREFERENCE_PROFILE_ID, id).apply();
	}

	/** The cellular totals last read from NetworkStatsManager, 0 when none are kept. */
	public long getCellRxCounter() {
		return mPrefs.getLong(CELL_RX_COUNTER, 0);
	}

	public void setCellRxCounter(long bytes) {
		mPrefs.edit().putLong(CELL_RX_COUNTER, bytes).apply();
	}

	public long getCellTxCounter() {
		return mPrefs.getLong(CELL_TX_COUNTER, 0);
	}

	public void setCellTxCounter(long bytes) {
		mPrefs.edit().putLong(CELL_TX_COUNTER, bytes).apply();
	}
}
