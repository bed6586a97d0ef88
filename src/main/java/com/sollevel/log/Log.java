/*
 * Wraps an SLF4J Logger so each level method writes the joined message there and, when logToSelf
 * was set in the constructor, also passes the original arguments on to the connection transaction
 * log. Levels map a and e to error, w to warn, i and ui to info, v to trace, and d, s, logDiagInfo
 * and logDiagInfoEx to debug. The fields are final, so the target logger and the forwarding choice
 * are fixed per instance.
 */
package com.sollevel.log;

import org.slf4j.Logger;

public class Log {

    private final Logger mLogger;
    private final boolean mLogToSelf;

    public Log(Logger logger, boolean logToSelf) {
        mLogger = logger;
        mLogToSelf = logToSelf;
    }

    /**
     * Appends each non-null argument followed by one space, so ("a", null, 3) gives "a 3 " with a
     * trailing space; a null array, or one holding only nulls, gives an empty string.
     */
    private String getConcatenatedString(Object... message){
        StringBuilder msg = new StringBuilder();
        if(message != null) {
            for (Object s : message)
                if(s != null)
                    msg.append(s).append(" ");
        }
        return msg.toString();
    }

    public void a(String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.error(str);
        // The original array, not str, is forwarded, so the connection log joins the arguments by
        // its own rules.
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.a(tag, message);
    }

    public void e (String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.error(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.e(tag, message);
    }

    public void w(String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.warn(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.w(tag, message);
    }

    public void i(String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.info(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.i(tag, message);
    }

    public void d(String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.debug(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.d(tag, message);
    }

    public void v(String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.trace(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.v(tag, message);
    }

    public void s(String tag, Object... message) {
        String str = getConcatenatedString(message);
        // s is written at debug level here but at level SUPPRESS in the connection log.
        mLogger.debug(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.s(tag, message);
    }

    public void ui(String tag, Object... message) {
        String str = getConcatenatedString(message);
        // The "<UI> " prefix is added here for SLF4J only; the connection log's ui adds its own.
        mLogger.info("<UI> " + str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.ui(tag, message);
    }

    public void logDiagInfo(String tag, Object... message) {
        String str = getConcatenatedString(message);
        // Only debug here, while the connection log writes these at INFO through logTS.
        mLogger.debug(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.logDiagInfo(tag, message);
    }

    public void logDiagInfoEx(String tag, Object... message) {
        String str = getConcatenatedString(message);
        mLogger.debug(str);
        if (mLogToSelf)
            com.sollevel.jsonlog.connection.Log.logDiagInfoEx(tag, message);
    }

    public void logEx(int level, String tag, Object... message) {
        String str = getConcatenatedString(message);
        // Always writes at debug level to SLF4J. level is only used by com.sollevel.util.Log.logEx,
        // which receives the message instead of the connection log.
        mLogger.debug(str);
        if (mLogToSelf)
            com.sollevel.util.Log.logEx(level, tag, message);
    }
}
