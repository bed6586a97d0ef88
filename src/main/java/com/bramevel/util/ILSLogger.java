package com.bramevel.util;

/************************************************************************
 * The logger the SDK writes through. See {@link Log#createInstance}.
 ************************************************************************/
public interface ILSLogger {
    void i(String tag, String message);

    void d(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);
}
