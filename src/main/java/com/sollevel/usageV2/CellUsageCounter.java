/*
 * Tracks cellular byte totals for a UsageCounter: the constructor picks a source, and
 * updateIncremental rereads it. NetworkStatsManager is used on SDK M or later when both
 * permissions are granted; otherwise the TrafficStats mobile counters are used. reset,
 * updateBytesTx and updateBytesRx store NetworkStatsManager totals in ApplicationPrefs. A later
 * construction reuses those stored totals when both are positive. If a NetworkStatsManager read
 * fails at run time, the counter re-baselines on TrafficStats and zeroes the stored values.
 */
package com.sollevel.usageV2;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ipass.smartconnect.SolleVel;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;

/** 
 * Shared usage counter for cellular. 
 * Counters read from NetworkStatsManager are persisted in the application preferences.
 */
public class CellUsageCounter extends UsageCounter {
    private static final String TAG = "OM.Demeter.CellUsageCounter";
    private final Context mContext;
    /**
     * These are read from ApplicationPrefs at construction. reset checks them to decide whether
     * the stored counters must be cleared.
     */
    private long mPrefBytesRx;
    private long mPrefBytesTx;
    
    private long mTotalBytesRx;
    private long mTotalBytesTx;
    ApplicationPrefs mApplicationPref;
    
    public CellUsageCounter(Context context) {
    	super();
    	mContext = context;
    	mApplicationPref = ApplicationPrefs.getInstance(mContext);
    	mPrefBytesRx = mApplicationPref.getCellRxCounter();
    	mPrefBytesTx = mApplicationPref.getCellTxCounter();
		// Stored values are reused only when both are positive. In that case no system query is
		// made and the source is taken as NETWORK_STATS, so later persists write to
		// ApplicationPrefs.
		if (mPrefBytesRx > 0 && mPrefBytesTx> 0) {
			mTotalBytesRx = mPrefBytesRx;
			mTotalBytesTx = mPrefBytesTx;
			mSource = Source.NETWORK_STATS;
		}
		else {
			if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.M) {
				updateFromNetworkStatsManager();
			}
			// A source that is still DEFAULT means the NetworkStatsManager path was skipped or
			// failed.
			if (mSource == Source.DEFAULT) {
				updateFromTrafficStats();
			}
		}
		Log.i(TAG, String.format("On Initial Cell Usages counter RxByte=%d, Txbytes=%d", 
				mTotalBytesRx, mTotalBytesTx));
		// A baseline is set only when both totals are positive. TrafficStats returns -1 when
		// mobile stats are unsupported.
		if (mTotalBytesTx > 0 && mTotalBytesRx > 0)
			updateInitial(mTotalBytesTx, mTotalBytesRx);
    }
    
    @Override
    public void reset() {
		// Under NETWORK_STATS the current totals are stored. Otherwise any stored nonzero values
		// are cleared, so the next construction does not reuse them.
		if (mSource == Source.NETWORK_STATS) {
       		mApplicationPref.setCellRxCounter(mTotalBytesRx);
       		mApplicationPref.setCellTxCounter(mTotalBytesTx);
		}
		else if (mPrefBytesRx > 0 || mPrefBytesTx > 0) {
       		mApplicationPref.setCellRxCounter(0);
       		mApplicationPref.setCellTxCounter(0);			
		}
		Log.i(TAG, String.format("OnReset Cell Usages counter RxByte=%d, Txbytes=%d", 
				mTotalBytesRx, mTotalBytesTx));
		super.reset();
    }
    
    /**
     * When the source is NETWORK_STATS, the Tx total is persisted first; the superclass Tx value
     * is then returned.
     */
    public long updateBytesTx() {
		if (mSource == Source.NETWORK_STATS) {
			mApplicationPref.setCellTxCounter(mTotalBytesTx);
		}
    	return super.getBytesTx();
    }
    
    public long updateBytesRx() {
		if (mSource == Source.NETWORK_STATS) {
			mApplicationPref.setCellRxCounter(mTotalBytesRx);
		}    	
    	return super.getBytesRx();
    }

    public long getTxCounter() {
    	return mTotalBytesTx;
    }
    
    public long getRxCounter() {
    	return mTotalBytesRx;
    }
    
	public void updateIncremental()	{		
		
		if (mSource != null) {
			switch (mSource) {
			
			case NETWORK_STATS:
				if (!updateFromNetworkStatsManager()) {
					// we cannot update from NetworkStatsManager: 
					// read again and restart from 0.
					Log.i(TAG, "Counter source has changed and this counter cannot be updated, initialize again");
					// TrafficStats totals are on a different scale, so the baseline is reset. -1
					// is passed when either total is not positive.
					updateFromTrafficStats();
					if (mTotalBytesTx > 0 && mTotalBytesRx > 0)
						updateInitial(mTotalBytesTx, mTotalBytesRx);
					else
						updateInitial(-1, -1);
					// we still want to keep the counter at 0.
					mApplicationPref.setCellRxCounter(0);
					mApplicationPref.setCellTxCounter(0);
					mSource = Source.TRAFFIC_STATS;
				}
				break;
			
			case TRAFFIC_STATS:
				updateFromTrafficStats();
				break;
			
			default:
				// should not happen
			}
						
			updateUsages(mTotalBytesTx, mTotalBytesRx);
		}
	}

	private void updateFromTrafficStats() {
		mTotalBytesRx = TrafficStats.getMobileRxBytes();
		mTotalBytesTx = TrafficStats.getMobileTxBytes();		
		mSource = Source.TRAFFIC_STATS;
	}
	
    @TargetApi(Build.VERSION_CODES.M)
    private boolean updateFromNetworkStatsManager() {
    	if ((SolleVel.getUsageTracker().hasNetworkStatsPermission(mContext))
    		&& (SolleVel.getUsageTracker().hasPhoneStatePermission(mContext))) {
    		try  {
	    		NetworkStatsManager networkStatsManager = (NetworkStatsManager) mContext.getSystemService(Context.NETWORK_STATS_SERVICE);
		        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		        String subscriberId = (tm != null) ? tm.getSubscriberId() : "";
		        Log.d(TAG, "subscriberId " + subscriberId);
		        NetworkStats.Bucket networkStatsBucket
			        = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, 0, System.currentTimeMillis());
		        mTotalBytesRx = networkStatsBucket.getRxBytes();
		        mTotalBytesTx = networkStatsBucket.getTxBytes();
		        Log.d(TAG, String.format("Cell Usages counter RxByte=%d, Txbytes=%d", 
						mTotalBytesRx, mTotalBytesTx));
				mSource = Source.NETWORK_STATS;
    		}
    		catch (Exception e) {
    			Log.e(TAG, e.getMessage());
    			return false;
    		}
	        return true;       
    	}
    	return false;
    }   
}
