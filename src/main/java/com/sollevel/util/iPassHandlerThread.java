package com.sollevel.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * iPassHandlerThread is a wrapper class around HandlerThread which processes events asynchronously. It listens for
 * events, and invokes onEvent for each event. All events are executed in the HandlerThread's context.
 * 
 * A typical derived implementation may be like:
 * 
 * public class MyThread extends iPassHandlerThread { MyEvent() extends AbstractEvent ... MyThread(String threadName, ...
 * ) { super(threadName); } @Override protected void onEvent(AbstractEvent event) { switch(event.getName()) {
 * ...Process events... } } }
 */
public abstract class iPassHandlerThread extends HandlerThread {

	/**
	 * The log tag is the thread name given to the constructor.
	 */
	protected final String TAG;
	protected Handler mEventHandler;
	private boolean mLogEvents = true;

	// Private event codes.
	private static final int MY_EVENT = 3009;
	/**
	 * Events from postEvent use MY_EVENT, and those from postDelayedEvent use DELAYED_EVENT. Only
	 * the latter can be cancelled by removeDelayedEvent.
	 */
	private static final int DELAYED_EVENT = 90210;

	// Must derive from this class to define events.
	public abstract class AbstractEvent
	{
		protected final String mName;

		public AbstractEvent(String name)
		{
			mName = name;
		}

		public String getName()
		{
			return mName;
		}
	}

	// This is the Message Handler callback, which receive 
	// messages posted by public methods such as postEvent.
	private class EventHandlerCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			AbstractEvent event = null;
			// A message without an object is reported as not handled.
			if (msg.obj == null) {
				Log.i(TAG, "received null StateMachineEvent");
				return false;
			}
			if (msg.obj instanceof AbstractEvent) {
				event = (AbstractEvent)msg.obj;
			} else {
				// The event stays null here, and processEvent drops it.
				Log.e(TAG, "received unidentified Event object");
			}

			if (mLogEvents)
			{
				Log.d(TAG,
						String.format("received event: %s", event.getName()));
			}
			switch (msg.what)
			{
			case MY_EVENT:
			case DELAYED_EVENT:
				processEvent(event);
				break;
			}
			return true;
		}
	}

	// onEvent implemented by derived classes to process their events.
	protected abstract void onEvent(AbstractEvent event);

	// Called from the event handler; runs inside the HandlerThread's context.
	private void processEvent(AbstractEvent event)
	{
		if (event == null)
		{
			// malformed state
			return;
		}
		onEvent(event);
	}

	public iPassHandlerThread(String name)
	{
		super(name);
		TAG = name;
	}

	/**
	 * start the thread. the event handler is prepared by Looper so that events
	 * can be posted after it runs the Looper.
	 */
	@Override
	public void start()
	{
		// Calling start on a running thread does nothing.
		if(super.isAlive())
		{
			return;
		}

		Log.i(TAG, String.format("%s started...", this.getName()));
		super.start();
		// getLooper blocks until the new thread has prepared its looper, so mEventHandler is set
		// before start returns and events can be posted right away.
		waitTillReady();
	}

	/**
	 * wait our thread is ready for events this will block until thread prepares
	 * it's looper.
	 */
	private synchronized void waitTillReady()
	{
		mEventHandler = new Handler(getLooper(), new EventHandlerCallback());
	}

	/**
	 * destroy the Looper and drop pending events.
	 */
	private void destroyLooper()
	{
		synchronized (this)
		{
			// A second shutdown while the thread is still finishing finds the handler gone.
			if (mEventHandler == null)
			{
				return;
			}
			// Quitting drops any pending messages. Once mEventHandler is null, the post methods
			// return false.
			mEventHandler.getLooper().quit();
			mEventHandler.removeMessages(MY_EVENT);
			mEventHandler.removeMessages(DELAYED_EVENT);
			mEventHandler = null;
		}
	}

	// Explicit shutdown that quits the looper if the thread is alive.
	public void shutdown()
	{
		// Shutdown does nothing if the thread is not running.
		if(!super.isAlive())
		{
			return;
		}
		destroyLooper();
		Log.i(TAG, String.format("%s exited...", this.getName()));

	}

	// posts an event to the handler, delayed if delay is positive
	boolean _postEvent(AbstractEvent event, long delay)
	{
		// Read once: a concurrent shutdown may set mEventHandler to null after the check.
		Handler eventHandler = mEventHandler;
		if (eventHandler == null)
		{
			Log.e(TAG, "posting event on handler that does not exist");
			return false;
		}
		Message msg = Message.obtain(eventHandler, MY_EVENT, event);
		// A delay of 0 or less sends the event at once. Delayed events sent here still use
		// MY_EVENT and are not cancelled by removeDelayedEvent.
		if (delay > 0)
		{
			return eventHandler.sendMessageDelayed(msg, delay);
		}
		return eventHandler.sendMessage(msg);
	}

	/**
	 * public methods to post an event to the handler.
	 */
	public boolean postEvent(AbstractEvent event)
	{
		return _postEvent(event, 0);
	}

	/**
	 * @param event
	 * @param delayedMs - delayed time in millisecond
	 * @return
	 */
	public boolean postEvent(AbstractEvent event, long delayedMs)
	{
		return _postEvent(event, delayedMs);
	}

	/**
	 * post a delayed event to the handler. It can be removed with
	 * removeDelayedEvent until it is executed.
	 */
	protected boolean postDelayedEvent(AbstractEvent event, long delayMs)
	{
		Handler eventHandler = mEventHandler;
		if (eventHandler == null)
		{
			Log.e(TAG, "posting event on handler that does not exist");
			return false;
		}
		Message msg = Message.obtain(eventHandler, DELAYED_EVENT, event);
		return eventHandler.sendMessageDelayed(msg, delayMs);
	}

	/**
	 * remove delayed event
	 */
	protected void removeDelayedEvent()
	{
		if (mEventHandler == null)
		{
			Log.e(TAG, "posting event on handler that does not exist");
			return;
		}
		// Removes every pending DELAYED_EVENT message, not just the latest one.
		mEventHandler.removeMessages(DELAYED_EVENT);
	}

	/**
	 * turns on/off logging of events picked up by our event handler
	 */
	protected void setEventLoggingEnabled(boolean logEvents)
	{
		mLogEvents = logEvents;
	}

	/**
	 * check if we have a delayed event
	 * 
	 * @return true if there's a delayed event, else false
	 */
	protected boolean hasDelayedEvent()
	{
		// Returns false once the handler is gone after shutdown.
		return (mEventHandler != null)
				&& (mEventHandler.hasMessages(DELAYED_EVENT));
	}
}
