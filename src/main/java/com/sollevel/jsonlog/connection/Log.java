/*
 * Tags connection-flow log lines with a shared transaction id and submits them to JsonLogCollector
 * as a "connection" event with a clone of an OMAccumulator. createInstance must set mContext
 * before incrementCounter or collectLog run. incrementCounter opens a transaction from a persisted
 * counter, the level methods send lines through logger or loggerTs to com.sollevel.util.Log, and
 * collectLog submits the event and blanks the id. Overloads that take a reason first filter the
 * joined text with Util.getLogFilteredString and forward reason too.
 */
package com.sollevel.jsonlog.connection;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.jsonlog.JsonLogCollector;
import com.sollevel.jsonlog.JsonLogConstants;
import com.sollevel.util.Util;

public class Log {

    private static Context mContext;
    /**
     * Empty outside a transaction, so lines logged then carry an empty id.
     */
    private static String mTransactionId = "";

    /**
     * Synchronized so the read, increment and write of the persisted counter happen as one step; a
     * stored 7 becomes 8, which is saved, appended to the CONNECTION flow string to form the id,
     * and returned.
     */
    public static synchronized int incrementCounter() {
        int counter = ApplicationPrefs.getInstance(mContext).getConnectionLogCounter();
        counter++;
        ApplicationPrefs.getInstance(mContext).addConnectionLogCounter(counter);
        mTransactionId = JsonLogConstants.TransactionFlow.CONNECTION.toString() + counter;
        return counter;
    }

    /**
     * Joins the arguments into one string; the public methods have already joined them, so here
     * the array usually holds that single string.
     */
    private static void logger(int level, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        com.sollevel.util.Log.log(level, tag, mTransactionId, msg);
    }

    /**
     * Like logger, but goes through logTS and passes isCycleSpecific on.
     */
    private static void loggerTs(int level, boolean isCycleSpecific, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        com.sollevel.util.Log.logTS(level, isCycleSpecific, tag, mTransactionId, msg);
    }

    public static void collectLog(String docId, String eventDesc, OMAccumulator accumulator, EnumConnectionStatus connectionStatus, int connectionStatusCode) {
        //Corresponding status code as a string to the SQM schema connectionStatusCode
        i("ConnectionLog", String.format("SQM ConnectionStatusCode=%s", connectionStatusCode));
        // Only LOGIN_FAILED and LOGIN_SUCCESS mark the event as important; every other status,
        // including null, gives false.
        boolean isImportant = connectionStatus == EnumConnectionStatus.LOGIN_FAILED || connectionStatus == EnumConnectionStatus.LOGIN_SUCCESS;
        // accumulator must be non-null since clone() is called on it. The status line above is
        // logged before this call so it still carries the transaction id; clearing the id
        // afterwards keeps later lines out of the finished transaction.
        JsonLogCollector.getInstance(mContext).collectLogs("connection", mTransactionId, docId,
                eventDesc, null, accumulator.clone(), isImportant, true);
        // clear the transaction id
        resetTransactionId();
    }

    public static String getTransactionId() {
        return mTransactionId;
    }

    public static void resetTransactionId() {
        mTransactionId = "";
    }

    public static void a(String tag, Object... message) {
        // Each level method joins its arguments here and again in logger, then logs at the
        // matching android.util.Log level.
        logger(android.util.Log.ASSERT, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void e(String tag, Object... message) {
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
        // Logs at level SUPPRESS, which lies outside the android.util.Log constants used by the
        // other methods.
        logger(com.sollevel.util.Log.SUPPRESS, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void ui(String tag, Object... message) {
        // Prefixes the joined text with "<UI> " and logs it at INFO.
        logger(android.util.Log.INFO, tag, "<UI> " + com.sollevel.util.Log.getConcatenatedString(message));
    }

    public static void logDiagInfo(String tag, Object... message) {
        // Logs at INFO through logTS with isCycleSpecific false; logDiagInfoEx below differs only
        // by passing true.
        loggerTs(android.util.Log.INFO, false, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }
    /**
     * Use this to log diagnostics messages, might contain PII identifiers
     */
    public static void logDiagInfo(int reason, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.logTS(android.util.Log.INFO, false, tag, mTransactionId, msg, reason);
    }

    public static void logDiagInfoEx(String tag, Object... message) {
        loggerTs(android.util.Log.INFO, true, tag, com.sollevel.util.Log.getConcatenatedString(message));
    }
    /**
     * Use this to log diagnostics messages, might contain PII identifiers
     */
    public static void logDiagInfoEx(int reason, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.logTS(android.util.Log.INFO, true, tag, mTransactionId, msg, reason);
    }

    /**
     * Use this to log info messages, might contain PII identifiers
     */
    public static void i(int reason, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.log(android.util.Log.INFO, tag, mTransactionId, msg, reason);
    }

    public static void d(int reason, String tag, Object... message) {
        // Unlike the activation log's d(int, ...), there is no isLoggable check, so joining and
        // filtering always run.
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.log(android.util.Log.DEBUG, tag, mTransactionId, msg, reason);
    }

    public static void v(int reason, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.log(android.util.Log.VERBOSE, tag, mTransactionId, msg, reason);
    }

    public static void e(int reason, String tag, Object... message) {
        String msg = com.sollevel.util.Log.getConcatenatedString(message);
        msg = Util.getLogFilteredString(msg, reason);
        com.sollevel.util.Log.log(android.util.Log.ERROR, tag, mTransactionId, msg, reason);
    }

    public static void flush() {
        com.sollevel.util.Log.flush();
    }

    public static void createInstance(Context context) {
        // Must be called before incrementCounter or collectLog, which pass this context on.
        mContext = context;
    }
}
