// Stand-in for the connection SDK's usage tracker (com.ipass.smartconnect, not to be had): only the
// two permission checks that the com.sollevel usage counters make before they read NetworkStatsManager.
package com.ipass.smartconnect;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class UsageTracker {

    /** Usage access (PACKAGE_USAGE_STATS) is granted by the user in the settings, as an app op. */
    public boolean hasNetworkStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public boolean hasPhoneStatePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
