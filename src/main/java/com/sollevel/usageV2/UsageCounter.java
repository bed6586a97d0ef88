package com.sollevel.usageV2;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Base of the usage counters. A subclass reads the interface's running totals (from mSource) and
 * hands them to updateUsages; getBytesTx and getBytesRx then give the bytes counted since the
 * previous reading, and move the reading point up to the latest totals.
 */
public abstract class UsageCounter {

	public enum Source {
		DEFAULT,
		NETWORK_STATS,
		TRAFFIC_STATS,
		INTERNAL_FILE
	}

	protected Source mSource = Source.DEFAULT;

	// -1 until a first total is known: there is no earlier reading to count from
	private long mReadBytesTx = -1;
	private long mReadBytesRx = -1;
	private long mLastBytesTx = -1;
	private long mLastBytesRx = -1;

	public abstract void updateIncremental();

	/**
	 * Sets the point the next reading counts from. -1 means none: the next totals become it.
	 */
	void updateInitial(long txBytes, long rxBytes) {
		mReadBytesTx = mLastBytesTx = txBytes;
		mReadBytesRx = mLastBytesRx = rxBytes;
	}

	void updateUsages(long txBytes, long rxBytes) {
		mLastBytesTx = txBytes;
		mLastBytesRx = rxBytes;
		if (mReadBytesTx < 0)
			mReadBytesTx = txBytes;
		if (mReadBytesRx < 0)
			mReadBytesRx = rxBytes;
	}

	public long getBytesTx() {
		long bytes = since(mReadBytesTx, mLastBytesTx);
		mReadBytesTx = mLastBytesTx;
		return bytes;
	}

	public long getBytesRx() {
		long bytes = since(mReadBytesRx, mLastBytesRx);
		mReadBytesRx = mLastBytesRx;
		return bytes;
	}

	/**
	 * Drops what was counted since the last reading.
	 */
	public void reset() {
		mReadBytesTx = mLastBytesTx;
		mReadBytesRx = mLastBytesRx;
	}

	/**
	 * Reads the number held by a statistics file such as /sys/class/net/wlan0/statistics/rx_bytes,
	 * or -1 if it can't be read.
	 */
	long readInternalFile(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			return Long.parseLong(reader.readLine().trim());
		}
		catch (Exception e) {
			return -1L;
		}
	}

	/**
	 * Totals below the reading point mean the interface's counters started again (a reboot), so
	 * everything in them is new.
	 */
	private static long since(long read, long last) {
		if (read < 0 || last < 0)
			return 0;
		return last >= read ? last - read : last;
	}
}
