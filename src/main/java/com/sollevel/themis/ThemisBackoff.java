/*
 * Decides when the next call may be made after failures. backOffThemisCall sets a delay of 5
 * minutes, or an exponential 1, 2, 4, then 8 minutes at most, plus up to 29 random seconds. The
 * delay counts from the time given to setLastCallTime, and isBackOffActive reports whether that
 * moment is still ahead. isThresholdReached counts calls up to a threshold. A subscribed listener
 * clears the scheduled time and that count when a connection comes up, unless a 5xx error is
 * flagged; uninitialize drops the subscription.
 */
package com.sollevel.themis;

import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.Log;

import java.security.SecureRandom;

public class ThemisBackoff 
{
	public static final String TAG = "OM.ThemisBackoff";
	private final int ONE_MIN_IN_MILLISECOND = 60*1000;
	private final int BACK_OFF_INTERVAL_5XX_SERIES_IN_MINUTES = 8;
	private final int BACK_OFF_INTERVAL_DEFAULT_IN_MINUTES = 5;
	private double mLastExponentialBackOffMin = 0;
	private int mExponentialRetryCount = 0;
	/**
	 * Zero means no back off is scheduled.
	 */
	private long mNextCallTimeMs = 0l;
	private ConnectivityEventListener mConnectivityEventListener;
	
	private boolean mIs5XXError;
	private int mThresholdCount = 0;
	private boolean mIsBackOffStarted;
	public static final int HTTP_EXCEPTION_THRESHOLD = 5;
	public static final int DNS_KEY_EXCHANGES_THRESHOLD = 5;

	private final int RANDOM_RANGE_IN_SECONDS = 30; // up to 30 seconds of random delay
	private SecureRandom mRandom = new SecureRandom();
	private long mLastCallTimeMs;

	public ThemisBackoff() 
	{
		mConnectivityEventListener = new ConnectivityEventListener();
		EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, mConnectivityEventListener);
	}

	private class ConnectivityEventListener extends OMEventReceiver<OMConnectionProgressEvent>
	{
		@Override
		public void onEvent(OMConnectionProgressEvent event)
		{
			if(event == null)
			{
				return;
			}

			// Only a non-5xx back off that has started is cleared; the exponential step is kept,
			// so the next exponential back off continues from it.
			if((event.getStatus() == EnumConnectionStatus.CONNECTED) && (!mIs5XXError) && mIsBackOffStarted)
			{
				Log.i(TAG, "Network is switched. Resetting general back off");
				mNextCallTimeMs = 0l;
				mThresholdCount = 0;
			}
		}
	}
	
	public void uninitialize()
	{
		EventCenter.getInstance().unsubscribe(mConnectivityEventListener);
	}
	
	public void backOffThemisCall(boolean useExponentialBackOff)
	{
		mIsBackOffStarted = true;
		double backOffInMinutes = BACK_OFF_INTERVAL_DEFAULT_IN_MINUTES;

		if(useExponentialBackOff)
		{
			// Traced from reset, calls give 2^0=1, 2, 4, then 8 minutes; after that, 8 is not
			// below 8 and every later call stays at 8.
			if(mLastExponentialBackOffMin < BACK_OFF_INTERVAL_5XX_SERIES_IN_MINUTES)
			{
				mLastExponentialBackOffMin = Math.pow(2, mExponentialRetryCount);
				mExponentialRetryCount++;
			}
			backOffInMinutes = mLastExponentialBackOffMin;
		}

		// back off interval plus 0 to 29 random seconds
		long randomDelayMs = mRandom.nextInt(RANDOM_RANGE_IN_SECONDS)*1000;
		// The cast applies to the minutes before multiplying; for example, 8 minutes plus 12
		// random seconds after a last call at T gives T + 492000 ms.
		mNextCallTimeMs = (long) backOffInMinutes * ONE_MIN_IN_MILLISECOND + randomDelayMs + mLastCallTimeMs;
		double nextTime = mNextCallTimeMs - System.currentTimeMillis();
		Log.i(TAG,"Retrying after = ", (nextTime/ONE_MIN_IN_MILLISECOND)+ " minutes");
	}

	/**
	 * Counts up and returns false on the first threshold calls, then returns true; with threshold
	 * 5 it gives false five times and true on the sixth. One count serves every threshold value.
	 */
	public boolean isThresholdReached(int threshold)
	{
		if(mThresholdCount < threshold)
		{
			mThresholdCount++;
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean isBackOffActive()
	{
		// Inclusive, so the back off is still active at exactly the scheduled millisecond; after a
		// reset the zero time makes it inactive.
		return mNextCallTimeMs >= System.currentTimeMillis();
	}

	public boolean isBackoffStarted()
	{
		return mIsBackOffStarted;
	}
	
	public void set5XXError(boolean value) 
	{
		mIs5XXError = value;
	}

	public void setLastCallTime(long lastCallTimeMs)
	{
		mLastCallTimeMs = lastCallTimeMs;
	}

	/**
	 * Leaves the 5xx flag and the last call time unchanged.
	 */
	public void resetBackOff()
	{
		mNextCallTimeMs = 0;
		mExponentialRetryCount = 0;
		mThresholdCount = 0;
		mLastExponentialBackOffMin = 0;
		mIsBackOffStarted = false;
	}
	
}
