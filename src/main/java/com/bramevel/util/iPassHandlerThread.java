package com.bramevel.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * this class exposes a start() method that once called spawns a handlerThread
 * and creates the Handler. It also provides postEvent mechanisms in order to
 * populate the Handler's queue and event processing mechanisms take place
 * asynchronously using a Looper, Handler and MessageQueue . Clients of this
 * class must implement the onEvent() method in order to handle events that are
 * posted to this handler thread's queue via the postEvent() method calls
 */
public abstract class iPassHandlerThread extends HandlerThread {

    /**
     * This is an inner class, not a static one, so an event can only be created through an
     * instance of this thread.
     */
    public abstract class AbstractEvent {

        final String mName;

        public AbstractEvent(String aName) {
            mName = aName;
        }

        public String getName() {
            return mName;
        }
    }

    private Handler mEventHandler;
    private final String TAG;

    private final int MY_EVENT = 3009;

    public iPassHandlerThread(String aTag) {
        super(aTag);

        TAG = aTag;
    }

    private void processEvent(final AbstractEvent anEvent) {

        if (anEvent == null) {
            return;
        }

        onEvent(anEvent);
    }

    @Override
    public void start() {
        // Calling start again while the thread is running does nothing, so the second call never
        // reaches super.start.
        if (isAlive()) {
            return;
        }

        Log.i(TAG, String.format("%s started...", getName()));

        super.start();

        // getLooper blocks until the new thread has prepared its looper, so the handler exists
        // before start returns.
        waitTillReady();
    }

    private synchronized void waitTillReady() {
        // obtaining a reference to the loopers handler
        mEventHandler = new Handler(getLooper(), new EventHandlerCallback());
    }

    /**
     * Afterwards mEventHandler is null, so later postEvent calls log an error and return false.
     */
    private void destroyLooper() {
        synchronized (this) {
            // a second shutdown, before the thread has died, finds the handler already gone
            if (mEventHandler == null) {
                return;
            }
            // stop the looper
            mEventHandler.getLooper().quit();
            // remove any pending events
            mEventHandler.removeMessages(MY_EVENT);
            // removing reference to handler
            mEventHandler = null;
        }
    }

    /**
     * Does nothing if the thread has not started or has already finished.
     */
    public void shutdown() {
        if (!isAlive()) {
            // already dead!
            return;
        }

        destroyLooper();

        Log.i(TAG, String.format("%s exited...", getName()));
    }

    /**
     * Returns false if there is no handler, which is the case before start and after shutdown. A
     * delay of zero or less posts at once.
     */
    synchronized boolean _postEvent(final AbstractEvent anEvent, long aDelayMS) {

        boolean returnValue = false;

        if (mEventHandler == null) {
            Log.e(TAG, "posting event on handler that does not exist");
            return returnValue;
        }

        Message msg = Message.obtain(mEventHandler, MY_EVENT, anEvent);

        if (aDelayMS > 0) {
            returnValue = mEventHandler.sendMessageDelayed(msg, aDelayMS);
        } else {
            returnValue = mEventHandler.sendMessage(msg);
        }

        return returnValue;

    }

    public boolean postEvent(final AbstractEvent anEvent) {
        return _postEvent(anEvent, 0);
    }

    public boolean postEvent(final AbstractEvent anEvent, long aDelayMS) {
        return _postEvent(anEvent, aDelayMS);
    }

    // responsible for processing various events on behalf of the handler thread
    private class EventHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message aMsg) {

            // Returning false lets the Handler run its own handleMessage for this message.
            if (aMsg.obj == null) {

                Log.i(TAG, "received null StateMachineEvent");
                return false;
            }

            AbstractEvent stateMachineEvent = null;

            // If obj is not an AbstractEvent, stateMachineEvent stays null and processEvent
            // ignores it, so onEvent never receives null.
            if (aMsg.obj instanceof AbstractEvent) {
                stateMachineEvent = (AbstractEvent) aMsg.obj;
            } else {
                Log.e(TAG, "received unidentified Event object");
            }

            // handling state machine related events
            if (aMsg.what == MY_EVENT) {
                processEvent(stateMachineEvent);
            }

            return true;
        }
    }

    /**
     * Called on this thread's looper, one event at a time, and never with null.
     */
    protected abstract void onEvent(final AbstractEvent anEvent);
}
