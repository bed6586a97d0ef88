package com.sollevel.net.http;

import androidx.annotation.NonNull;

/**
 * Listener interface that defines the callback mechanism for asynchronous http calls.
 * It has a single method - {@link #onResponse(HttpResponse)} which is called
 * for both success and error responses.
 */
public interface AsyncHttpCallback {

    /**
     * Called when the http call has completed - could be success or error response
     *
     * @param response
     *         The generic Http response object
     */
    void onResponse(@NonNull HttpResponse response);
}
