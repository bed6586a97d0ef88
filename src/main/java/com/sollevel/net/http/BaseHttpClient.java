package com.sollevel.net.http;

import com.sollevel.http.UserRequest;

import org.apache.http.Header;

/**
 * State shared by the request based http clients: timeouts, redirects, the last response's headers
 * and the handler that completed requests are posted to.
 */
public abstract class BaseHttpClient {
    private static final int DEFAULT_TIMEOUT_MS = 60000;

    protected AsyncHttpHandler mAsyncHttpHandler;
    protected Header[] mResponseHeader;
    protected boolean mIsFollowHttpRedirects = false;
    protected int mConnectTimeOut = DEFAULT_TIMEOUT_MS;
    protected int mReadTimeOut = DEFAULT_TIMEOUT_MS;

    /** @param timeout the connection timeout in ms */
    public void setConnectTimeout(int timeout) {
        mConnectTimeOut = timeout;
    }

    public void setHandler(AsyncHttpHandler handler) {
        mAsyncHttpHandler = handler;
    }

    /** Posts the completed request to the handler. */
    protected void onResponsehandler(UserRequest request) {
        mAsyncHttpHandler.obtainMessage(0, request).sendToTarget();
    }
}
