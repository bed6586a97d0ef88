/*
 * Tags network-characterization log lines with an id built from a persisted counter and submits
 * them to JsonLogCollector when the app's activation state allows. createInstance must set
 * mContext before incrementCounter or collectLog run. No id string is stored: every call rebuilds
 * it from the NETWORK_CHARACTERIZATION flow string and the static counter, so lines logged after
 * one incrementCounter share that id until the next.
 */
package com.sollevel.jsonlog.network;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.jsonlog.JsonLogCollector;
import com.sollevel.jsonlog.JsonLogConstants;

public class Log {

    private static Context mContext;
    /**
     * Zero until the first incrementCounter, which loads the stored value and then adds one.
     */
    private static int counter;

    public static synchronized void incrementCounter() {
        counter = ApplicationPrefs.getInstance(mContext).getNetworkLogCounter();
        counter++;
        ApplicationPrefs.getInstance(mContext).addNetworkLogCounter(counter);
    }

    private static void logger(int level, String tag, Object... message){
        com.sollevel.util.Log.log(level, tag, JsonLogConstants.TransactionFlow.NETWORK_CHARACTERIZATION.toString() + counter, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void collectLog() {
        // Collects only when getAppActivatedState() returns 2; for any other value the call does
        // nothing. The counter is neither advanced nor reset here, unlike the id reset in the
        // other flow logs.
        if (ApplicationPrefs.getInstance(mContext).getAppActivatedState() == 2) {
            JsonLogCollector.getInstance(mContext).collectLogs("networkCharecterization",
                    "" + JsonLogConstants.TransactionFlow.NETWORK_CHARACTERIZATION + counter, null);
        }
    }

    public static void a(String tag, Object... message) {
        logger(android.util.Log.ASSERT, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void e (String tag, Object... message) {
        logger(android.util.Log.ERROR, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void w(String tag, Object... message) {
        logger(android.util.Log.WARN, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void i(String tag, Object... message) {
        logger(android.util.Log.INFO, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void d(String tag, Object... message) {
        logger(android.util.Log.DEBUG, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void v(String tag, Object... message) {
        logger(android.util.Log.VERBOSE, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void s(String tag, Object... message) {
        logger(com.sollevel.util.Log.SUPPRESS, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void ui(String tag, Object message) {
        // Takes a single Object rather than varargs.
        logger(android.util.Log.INFO, tag, "<UI> " + com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void createInstance(Context context) {
        mContext = context;
    }
}
