/*
 * Static logging front that forwards tagged messages to one logger set through createInstance.
 * Each level method joins its arguments into a single string and does nothing while no logger has
 * been set.
 */
package com.bramevel.util;

public class Log {

    private static ILSLogger mLogger = null;

    public static void createInstance(ILSLogger aLogger) {
        mLogger = aLogger;
    }

    public static void i(String aTag, Object... aInput) {
        // Calls made before createInstance, or after it was given null, are dropped without
        // notice.
        if (mLogger != null) {
            mLogger.i(aTag, getConcatenatedString(aInput));
        }        
    }

    public static void d(String aTag, Object... aInput) {
        if (mLogger != null) {
            mLogger.d(aTag, getConcatenatedString(aInput));
        }
      
    }
    
    public static void e(String aTag, Object... aInput) {
        if (mLogger != null) {
            mLogger.e(aTag, getConcatenatedString(aInput));

        }
        
    }
    
    public static void v(String aTag, Object... aInput) {
        if (mLogger != null) {
            mLogger.v(aTag, getConcatenatedString(aInput));
        }
        
    }

    /**
     * Appends each non-null argument followed by one space, so ("a", null, 5) gives "a 5 " with a
     * trailing space; a null array appends nothing.
     */
    private static String getConcatenatedString(Object... aInput) {

        StringBuilder builder = new StringBuilder();

        if (aInput != null) {
            for (Object obj : aInput) {
                if (obj != null) {
                    builder.append(obj);
                    builder.append(" ");
                }
            }
        }
        
        return builder.toString();
    }

}
