package com.sollevel.http;

/**
 * Told by {@link OMHttpClient} when an asynchronous request has completed or failed; the client
 * holds the result.
 */
public interface HttpCallBack {

    void httpInterfaceCallback(UserRequest userRequest);
}
