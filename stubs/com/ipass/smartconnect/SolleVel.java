// Stand-in for the connection SDK's facade (com.ipass.smartconnect.SolleVel, not to be had).
package com.ipass.smartconnect;

public class SolleVel {

    private static final UsageTracker sUsageTracker = new UsageTracker();

    public static UsageTracker getUsageTracker() {
        return sUsageTracker;
    }
}
