package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollevel.themis.ThemisKey;

import java.util.UUID;

/**
 * Application-level values that the SDK keeps across starts (log counters, activation state, client
 * id, Themis key and call times), in one private SharedPreferences file.
 */
public class ApplicationPrefs {
	private static final String PREFS_NAME = "ApplicationPrefs";
	private static final String ACTIVATION_LOG_COUNTER = "ActivationLogCounter";
	private static final String CONNECTION_LOG_COUNTER = "ConnectionLogCounter";
	private static final String NETWORK_LOG_COUNTER = "NetworkLogCounter";
	private static final String APP_ACTIVATED_STATE = "AppActivatedState";
	private static final String CLIENT_ID = "ClientID";
	private static final String THEMIS_KEY = "ThemisKey";
	private static final String THEMIS_KEY_UUID = "ThemisKeyUuid";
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

	/** The id this client is known by, made on first use. */
	public synchronized String getClientID() {
		String clientId = mPrefs.getString(CLIENT_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
			mPrefs.edit().putString(CLIENT_ID, clientId).apply();
		}
		return clientId;
	}

	/** A Themis ttml: the time (ms) before which that call is not made again; 0 for none. */
	public long getThemisTtml(String key) {
		return mPrefs.getLong(key, 0);
	}

	public void setThemisTtml(String key, long ttml) {
		mPrefs.edit().putLong(key, ttml).apply();
	}

	public long getThemisLastCallTime(String key) {
		return mPrefs.getLong(key, 0);
	}

	public void setThemisLastCallTime(String key, long lastCallTime) {
		mPrefs.edit().putLong(key, lastCallTime).apply();
	}

	/** The stored Themis key, or null. */
	public ThemisKey getThemisKey() {
		String key = mPrefs.getString(THEMIS_KEY, null);
		return key == null ? null : new ThemisKey(key, mPrefs.getString(THEMIS_KEY_UUID, null));
	}

	public void setThemisKey(ThemisKey themisKey) {
		mPrefs.edit().putString(THEMIS_KEY, themisKey.get_key()).putString(THEMIS_KEY_UUID, themisKey.get_uuid()).apply();
	}

	public void deleteThemisKey() {
		mPrefs.edit().remove(THEMIS_KEY).remove(THEMIS_KEY_UUID).apply();
	}

	/** @return the next certificate uname suffix: 0, 1, 2, ... one per call */
	public synchronized long getSuffix() {
		long suffix = mPrefs.getLong(CERT_SUFFIX, 0);
		mPrefs.edit().putLong(CERT_SUFFIX, suffix + 1).apply();
		return suffix;
	}

	public String getActivePreferenceProfileID() {
		return mPrefs.getString(ACTIVE_PREFERENCE_PROFILE_ID, null);
	}

	public void setActivePreferenceProfileID(String id) {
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
