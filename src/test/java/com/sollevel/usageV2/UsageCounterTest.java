/*
 * Checks the cellular and Wi-Fi usage counters against traffic totals faked through Robolectric's
 * TrafficStats shadow. Each counter takes a reading when built, and each updateIncremental reports
 * the bytes since its previous reading. It also covers cell totals kept in ApplicationPrefs and a
 * counter whose first real reading comes after it was built.
 */
package com.sollevel.usageV2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class UsageCounterTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Sets the four faked TrafficStats totals that the counters read; call it before building or
	 * updating a counter.
	 */
	private static void traffic(int mobileTx, int mobileRx, int totalTx, int totalRx) {
		ShadowTrafficStats.setMobileTxBytes(mobileTx);
		ShadowTrafficStats.setMobileRxBytes(mobileRx);
		ShadowTrafficStats.setTotalTxBytes(totalTx);
		ShadowTrafficStats.setTotalRxBytes(totalRx);
	}

	@Test
	public void countersGiveTheBytesSinceTheirLastReading() {
		traffic(1000, 5000, 3000, 9000);
		CellUsageCounter cell = new CellUsageCounter(mContext);
		WifiUsageCounter wifi = new WifiUsageCounter(mContext);

		traffic(1100, 5500, 3300, 10000);
		cell.updateIncremental();
		wifi.updateIncremental();
		// 1100 - 1000 = 100 bytes sent and 5500 - 5000 = 500 received since construction.
		assertEquals(100, cell.updateBytesTx());
		assertEquals(500, cell.updateBytesRx());
		// Wi-Fi is all interfaces less the cellular one
		assertEquals(200, wifi.getBytesTx());
		assertEquals(500, wifi.getBytesRx());

		// No traffic change since the last reading gives zero.
		cell.updateIncremental();
		assertEquals(0, cell.updateBytesTx());
	}

	@Test
	public void cellTotalsSavedBeforeARestart() {
		ApplicationPrefs prefs = ApplicationPrefs.getInstance(mContext);
		prefs.setCellTxCounter(700);
		prefs.setCellRxCounter(900);
		CellUsageCounter cell = new CellUsageCounter(mContext);
		// A new counter takes its totals from the values saved in ApplicationPrefs.
		assertEquals(700, cell.getTxCounter());
		assertEquals(900, cell.getRxCounter());

		// they came from NetworkStatsManager, now out of reach (no usage access): the counter starts
		// again from TrafficStats and drops them
		traffic(50, 60, 50, 60);
		cell.updateIncremental();
		// The first TrafficStats reading after the restart becomes the base, so it reports zero
		// and clears the saved counter.
		assertEquals(0, cell.updateBytesTx());
		assertEquals(0, prefs.getCellTxCounter());
		traffic(80, 60, 80, 60);
		cell.updateIncremental();
		// 80 - 50 = 30 bytes sent since that base.
		assertEquals(30, cell.updateBytesTx());
	}

	@Test
	public void counterWithNoEarlierReadingStartsFromItsFirstTotals() {
		// TrafficStats answers -1 (unsupported) until the interface is up
		CellUsageCounter cell = new CellUsageCounter(mContext);
		traffic(400, 800, 400, 800);
		cell.updateIncremental();
		// 400 bytes are the first totals seen, so they become the base rather than usage.
		assertEquals(0, cell.updateBytesTx());
		traffic(450, 800, 450, 800);
		cell.updateIncremental();
		// 450 - 400 = 50 bytes sent since the base.
		assertEquals(50, cell.updateBytesTx());
	}
}
