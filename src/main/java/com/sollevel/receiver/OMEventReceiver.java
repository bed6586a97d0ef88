package com.sollevel.receiver;

/**
 * Receives the events of one type that it is subscribed to on the EventCenter.
 *
 * @param <T> the event type
 */
public abstract class OMEventReceiver<T> {

    public abstract void onEvent(T event);
}
