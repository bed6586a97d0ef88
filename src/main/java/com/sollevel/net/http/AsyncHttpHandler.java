package com.sollevel.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sollevel.http.UserRequest;

/**
 * Receives the completed requests of an http client on the thread of the given looper.
 */
public abstract class AsyncHttpHandler extends Handler {

    public AsyncHttpHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        onResponse((UserRequest) msg.obj);
    }

    /** Called on this handler's thread when a request has completed, or failed. */
    public abstract void onResponse(UserRequest request);
}
