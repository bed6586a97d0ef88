/*
 * Tags activation-flow log lines with a shared transaction id and submits them to JsonLogCollector
 * as an "activation" event. createInstance must run first, since the other methods pass mContext
 * to ApplicationPrefs and JsonLogCollector. The usual order is incrementCounter to open a
 * transaction, any logging calls, then collectLog, which submits the event and blanks the id.
 */
package com.sollevel.jsonlog.activation;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.jsonlog.JsonLogCollector;
import com.sollevel.jsonlog.JsonLogConstants;
import com.sollevel.util.Util;

public class Log {

    private static Context mContext;
    /**
     * Starts out null, not empty, until incrementCounter or resetTransactionId assigns it.
     */
    private static String mTransactionId;

    /**
     * Synchronized so the read, increment and write of the stored counter run as one step per
     * caller; if the stored value is 4, then 5 is written back and the id becomes the ACTIVATION
     * flow string followed by 5.
     */
    public static synchronized void incrementCounter() {
        int counter = ApplicationPrefs.getInstance(mContext).getActivationLogCounter();
        counter++;
        ApplicationPrefs.getInstance(mContext).addActivationLogCounter(counter);
        mTransactionId = JsonLogConstants.TransactionFlow.ACTIVATION.toString() + counter;
    }

    private static void logger(int level, String tag, Object... message) {
        // Passes the argument array on as is, without joining it first as the connection log does.
        com.sollevel.util.Log.log(level, tag, mTransactionId, message);
    }

    public static void collectLog(String eventDescription) {
        JsonLogCollector.getInstance(mContext).collectLogs("activation", mTransactionId, eventDescription);
        resetTransactionId();
    }

    public static void resetTransactionId(){
        mTransactionId = "";
    }

    public static String getTransactionId(){ return mTransactionId; }

    public static void e (String tag, Object... message) {
        logger(android.util.Log.ERROR, tag, message);
    }

    public static void w(String tag, Object... message) {
        logger(android.util.Log.WARN, tag, message);
    }

    public static void i(String tag, Object... message) {
        logger(android.util.Log.INFO, tag, message);
    }

    public static void d(String tag, Object... message) {
        logger(android.util.Log.DEBUG, tag, message);
    }

    public static void v(String tag, Object... message) {
        logger(android.util.Log.VERBOSE, tag, message);
    }

    /**
     * Use this to log info messages, might contain PII identifiers
     */
    public static void i(int reason, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.log(android.util.Log.INFO, tag, mTransactionId, msg, reason);
    }

    /**
     * Use this to log debug messages, might contain PII identifiers
     */
    public static void d(int reason, String tag, Object... message) {
        // Skips joining and filtering when DEBUG is not loggable; i(int, ...) above has no such
        // check.
        if(!com.sollevel.util.Log.isLoggable(android.util.Log.DEBUG))
            return;

        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.log(android.util.Log.DEBUG, tag, mTransactionId, msg, reason);
    }

    public static void createInstance(Context context) {
        mContext = context;
    }
}
