package com.sollevel.conn.payload;

import com.sollevel.conn.amion.TestAmIOn;

/**
 * The outcome of the am.i.on probe run before login.
 */
public class AmIOnResult {
    private final TestAmIOn.INTERNET_STATUS mStatus;

    public AmIOnResult(TestAmIOn.INTERNET_STATUS status) {
        mStatus = status;
    }

    public TestAmIOn.INTERNET_STATUS getStatus() {
        return mStatus;
    }
}
