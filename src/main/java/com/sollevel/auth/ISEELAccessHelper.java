package com.sollevel.auth;

import android.content.Context;

/**
 * Tells whether the iSEEL service is enabled on this client (the "iseelEnabled" flag of the
 * "ISEELAccess" preferences, off until set).
 */
public class ISEELAccessHelper
{
    private static final String PREFS_NAME = "ISEELAccess";
    private static final String ISEEL_ENABLED = "iseelEnabled";

    private final Context mContext;

    private ISEELAccessHelper(Context context)
    {
        mContext = context;
    }

    public static ISEELAccessHelper getInstance(Context context)
    {
        return new ISEELAccessHelper(context);
    }

    public boolean isISEELEnabled()
    {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(ISEEL_ENABLED, false);
    }
}
