/*
 * Tracks Wi-Fi byte totals for a UsageCounter: the constructor picks a source, and
 * updateIncremental rereads it. NetworkStatsManager is tried first on SDK M or later. If that
 * fails, TrafficStats is used on N or later and the wlan0 statistics files on older releases,
 * falling back to TrafficStats when a file read fails. Nothing is persisted, and updateInitial is
 * called even when the totals are zero.
 */
package com.sollevel.usageV2;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;

import com.ipass.smartconnect.SolleVel;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;

/** 
 * Shared usage counter for wifi. 
 */
public class WifiUsageCounter extends UsageCounter {
    private static final String TAG = "OM.Demeter.WifiUsageCounter";
    private final Context mContext;
    private static final String TX_FILE = "/sys/class/net/wlan0/statistics/tx_bytes";
    private static final String RX_FILE = "/sys/class/net/wlan0/statistics/rx_bytes";
    
    private long mTotalBytesRx;
    private long mTotalBytesTx;
    
    public WifiUsageCounter(Context context) {
    	super();
    	mContext = context;
    	if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.M) {
    		updateFromNetworkStatsManager();
    	}
    	if (mSource == Source.DEFAULT) {
	    	if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.N) {
	    		updateFromTrafficStats();
	    	}
	    	else {
	    		// on older devices read the file.
	    		updateFromInternalFile(true);
	    	}
    	}
		Log.i(TAG, String.format("WiFi Usages counter RxByte=%d, Txbytes=%d", 
				mTotalBytesRx, mTotalBytesTx));
		updateInitial(mTotalBytesTx, mTotalBytesRx);
    }
    
    @Override
    public long getBytesTx() {
    	return super.getBytesTx();
    }

    @Override
    public long getBytesRx() {
    	return super.getBytesRx();
    }
    
    @Override
    public void reset() {
		super.reset();
    }
    
	public void updateIncremental()	{		
		
		if (mSource != null)
		{
			switch (mSource) {
			case NETWORK_STATS:
				// A failed read keeps the previous totals, so updateUsages below reports them
				// again. The source stays NETWORK_STATS and is retried on the next call.
				if (!updateFromNetworkStatsManager()) {
					// if we fail to read, retain the old counter.
					Log.i(TAG, "Counter source has changed and this counter cannot be updated. Retaining old values");
				}
				break;
				
			case TRAFFIC_STATS:
				updateFromTrafficStats();
				break;
				
			case INTERNAL_FILE:
				// With no fallback, a failed file read keeps both the previous totals and the
				// INTERNAL_FILE source.
				updateFromInternalFile(false /* no fall back*/);
				break;
				
			default:
				// should never happen
				break;
			}
		}
		updateUsages(mTotalBytesTx, mTotalBytesRx);
	}

	/**
	 * Both files must read successfully, since -1 marks a failed read. A single bad value leaves
	 * the totals untouched unless fallback is requested.
	 */
	private void updateFromInternalFile(boolean fallbackToTrafficStats ) {
		long newRxBytes = readInternalFile(RX_FILE);
		long newTxBytes = readInternalFile(TX_FILE);
		if (newRxBytes != -1L && newTxBytes != -1L) {
			mTotalBytesRx = newRxBytes;
			mTotalBytesTx = newTxBytes;
			mSource = Source.INTERNAL_FILE;
		}
		else if (fallbackToTrafficStats)
		{
			updateFromTrafficStats();
		}
	}
	
	/**
	 * For example, 5000 total received bytes with 1200 mobile gives 3800; with mobile at -1 the
	 * full 5000 is counted.
	 */
	private void updateFromTrafficStats() {
		// These totals cover every interface: the cellular part (-1 when unsupported) is taken out.
		mTotalBytesRx = TrafficStats.getTotalRxBytes() - Math.max(TrafficStats.getMobileRxBytes(), 0);
		mTotalBytesTx = TrafficStats.getTotalTxBytes() - Math.max(TrafficStats.getMobileTxBytes(), 0);
		mSource = Source.TRAFFIC_STATS;
	}
	
    @TargetApi(Build.VERSION_CODES.M)
    private boolean updateFromNetworkStatsManager() {
    	if ((SolleVel.getUsageTracker().hasNetworkStatsPermission(mContext))
    		&& (SolleVel.getUsageTracker().hasPhoneStatePermission(mContext))) {
    		try  {
    			NetworkStats.Bucket networkStatsBucket;
	    		NetworkStatsManager networkStatsManager = (NetworkStatsManager) mContext.getSystemService(Context.NETWORK_STATS_SERVICE);
	    		
	    	    networkStatsBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", 0, System.currentTimeMillis());
	    	    mTotalBytesRx = networkStatsBucket.getRxBytes();
	    	    mTotalBytesTx = networkStatsBucket.getTxBytes();
	    	    mSource = Source.NETWORK_STATS;
    		}
    		catch (Exception e) {
    			return false;
    		}
	        return true;       
    	}
    	return false;
    }   
}
