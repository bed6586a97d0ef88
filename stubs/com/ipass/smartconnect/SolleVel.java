// Stand-in for the connection SDK's public API (com.ipass.smartconnect.SolleVel), which can't be had here:
// just the members the app and com/sollevel call.
package com.ipass.smartconnect;

import android.content.Context;
import android.content.SharedPreferences;

import com.ipass.smartconnect.connection.ISMCConnectionManager;
import com.ipass.smartconnect.connection.SMCConnectionManager;

public final class SolleVel {

    private static final String PREFS = "smartconnect";
    private static final String KEY_ACTIVATED = "activated";

    private static Context sContext;
    private static String sKey;
    private static SMCConnectionManager sConnectionManager;
    private static final UsageTracker sUsageTracker = new UsageTracker();

    private SolleVel() {
    }

    public static synchronized void initialize(String key, Context context) {
        sKey = key;
        sContext = context.getApplicationContext();
        sConnectionManager = null;
    }

    static Context getContext() throws SMCException {
        if (sContext == null) {
            throw new SMCException("SDK not initialized");
        }
        return sContext;
    }

    private static SharedPreferences prefs() throws SMCException {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isActivated() {
        try {
            return prefs().getBoolean(KEY_ACTIVATED, false);
        } catch (SMCException e) {
            return false;
        }
    }

    /** Called by the activation when it succeeds. */
    public static void setActivated(boolean activated) throws SMCException {
        prefs().edit().putBoolean(KEY_ACTIVATED, activated).apply();
    }

    public static synchronized ISMCConnectionManager getConnectionManager() throws SMCException {
        if (sConnectionManager == null) {
            sConnectionManager = new SMCConnectionManager(getContext());
        }
        return sConnectionManager;
    }

    public static void resume() {
    }

    public static void suspend() {
    }

    public interface ILogExtractListener {
        void onLogsExtracted(boolean success, String path);
    }

    public static void extractLogs(ILogExtractListener listener) {
        listener.onLogsExtracted(false, null);
    }

    public static UsageTracker getUsageTracker() {
        return sUsageTracker;
    }
}
