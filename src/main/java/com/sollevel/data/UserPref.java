package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own settings, kept in the "UserPref" preferences: the ACA secret and user token that
 * dynamic passwords are made from, and the session identifier prefix.
 */
public class UserPref
{
    private static final String PREFS_NAME = "UserPref";
    private static final String ACA_SECRET = "acaSecret";
    private static final String ACA_USER_AUTH_TOKEN = "acaUserAuthToken";
    private static final String SESSION_IDENTIFIER_PREFIX = "sessionIdentifierPrefix";

    private final SharedPreferences mPrefs;

    private UserPref(Context context)
    {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static UserPref getInstance(Context context)
    {
        return new UserPref(context);
    }

    public String getAcaSecret()
    {
        return mPrefs.getString(ACA_SECRET, null);
    }

    public String getAcaUserAuthToken()
    {
        return mPrefs.getString(ACA_USER_AUTH_TOKEN, null);
    }

    public String getSessionIdentifierPrefix()
    {
        return mPrefs.getString(SESSION_IDENTIFIER_PREFIX, null);
    }
}
