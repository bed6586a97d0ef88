/*
 * Keeps (class, receiver) subscriptions in a copy-on-write list, so subscribe and unsubscribe may
 * run while a broadcast is iterating, and each broadcast sees the list as it was when it started.
 * Matching is by isInstance, so a receiver subscribed to several matching types gets the same
 * event once for each.
 */
package com.sollevel.eventcenter;

import com.sollevel.receiver.OMEventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: a broadcast event reaches, on the broadcasting thread, every receiver subscribed to
 * its class or to one of its supertypes.
 */
public class EventCenter {
    private static EventCenter sInstance;
    private final List<Subscription<?>> mSubscriptions = new CopyOnWriteArrayList<Subscription<?>>();

    private static class Subscription<T> {
        final Class<T> mType;
        final OMEventReceiver<T> mReceiver;

        Subscription(Class<T> type, OMEventReceiver<T> receiver) {
            mType = type;
            mReceiver = receiver;
        }

        void deliver(Object event) {
            // A null event is an instance of no type, so broadcast(null) reaches nobody.
            if (mType.isInstance(event)) {
                mReceiver.onEvent(mType.cast(event));
            }
        }
    }

    public static synchronized EventCenter getInstance() {
        if (sInstance == null) {
            sInstance = new EventCenter();
        }
        return sInstance;
    }

    /**
     * Duplicates are not checked: subscribing the same receiver twice for one type delivers each
     * event twice.
     */
    public <T> void subscribe(Class<T> type, OMEventReceiver<T> receiver) {
        mSubscriptions.add(new Subscription<T>(type, receiver));
    }

    /** Drops every subscription of the receiver. */
    public void unsubscribe(OMEventReceiver<?> receiver) {
        List<Subscription<?>> dropped = new ArrayList<Subscription<?>>();
        for (Subscription<?> subscription : mSubscriptions) {
            // Receivers are matched by identity, not by equals.
            if (subscription.mReceiver == receiver) {
                dropped.add(subscription);
            }
        }
        // Removal is done in one batch after the loop, so the backing array is copied once.
        mSubscriptions.removeAll(dropped);
    }

    public void broadcast(Object event) {
        for (Subscription<?> subscription : mSubscriptions) {
            subscription.deliver(event);
        }
    }
}
