package com.sollevel.usage;

import java.io.Serializable;

/**
 * Data used on one date: the bytes sent (tx) and received (rx).
 */
public class DataUsage implements Serializable
{
	private String mDate;
	private long mBytesTx;
	private long mBytesRx;
	
	public DataUsage(String date, long txBytes, long rxBytes) {
		mDate = date;
		mBytesTx = txBytes;
		mBytesRx = rxBytes;
	}
	
	public String getDate() {
		return mDate;
	}
	
	public long getBytesTx() {
		return mBytesTx;
	}
	
	public long getBytesRx() {
		return mBytesRx;
	}
}
