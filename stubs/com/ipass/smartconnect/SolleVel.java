// Stand-in for the connection SDK's public API (com.ipass.smartconnect.SolleVel), which can't be had here:
// just the members the app and com/sollevel call.
package com.ipass.smartconnect;

import android.content.Context;
import android.content.SharedPreferences;

import com.ipass.smartconnect.connection.ISMCConnectionManager;
import com.ipass.smartconnect.connection.SMCConnectionManager;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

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
        Log.createInstance(sContext, false);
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
        // the SDK's own activated state: 2 is activated, as its logs and services read it
        ApplicationPrefs.getInstance(getContext()).setAppActivatedState(activated ? 2 : 0);
    }

    public static synchronized ISMCConnectionManager getConnectionManager() throws SMCException {
        if (sConnectionManager == null) {
            sConnectionManager = new SMCConnectionManager(getContext());
        }
        return sConnectionManager;
    }

    /** Resumes the SDK: an activated SDK stays activated. */
    public static void resume() {
    }

    /** Suspends the SDK: it is no longer activated until the next activation. */
    public static void suspend() {
        try {
            setActivated(false);
        } catch (SMCException e) {
            // not initialized: nothing is activated
        }
    }

    public interface ILogExtractListener {
        void onLogsExtracted(boolean success, String path);
    }

    /** Calls back with one file made from the SDK's log files (their temp copies, oldest first). */
    public static void extractLogs(ILogExtractListener listener) {
        try {
            Context context = getContext();
            Log.createTempLogFiles();
            File logDir = context.getDir("LOG", Context.MODE_PRIVATE);
            File[] parts = {new File(logDir, Log.TEMP_LOG1), new File(logDir, Log.TEMP_LOG2)};
            Arrays.sort(parts, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File logs = new File(dir, "logs.json");
            try (OutputStream out = new FileOutputStream(logs)) {
                for (File part : parts) {
                    if (part.exists()) {
                        try (InputStream in = new FileInputStream(part)) {
                            byte[] buffer = new byte[4096];
                            for (int read; (read = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, read);
                            }
                        }
                    }
                }
            }
            listener.onLogsExtracted(true, logs.getAbsolutePath());
        } catch (Exception e) {
            listener.onLogsExtracted(false, null);
        }
    }

    public static UsageTracker getUsageTracker() {
        return sUsageTracker;
    }
}
