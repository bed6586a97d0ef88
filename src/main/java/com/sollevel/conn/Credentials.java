/*
 * Immutable holder of the four values a login is made from, each set once by the constructor and
 * read back through getters. Nothing is checked, so any of them may be null or empty.
 */
package com.sollevel.conn;

/**
 * The user's credentials: user name, password, domain and customer prefix.
 */
public class Credentials
{
    private final String mUsername;
    private final String mPassword;
    private final String mDomain;
    private final String mCustomerPrefix;

    public Credentials(String username, String password, String domain, String customerPrefix)
    {
        mUsername = username;
        mPassword = password;
        mDomain = domain;
        mCustomerPrefix = customerPrefix;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public String getDomain()
    {
        return mDomain;
    }

    public String getCustomerPrefix()
    {
        return mCustomerPrefix;
    }
}
