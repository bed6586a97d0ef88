package com.sollevel.events;

/**
 * The device got associated with (connected to) a network, or got online.
 */
public class OMConnectivityEvent {
    public enum ConnectivityState {
        CONNECTED,
        ONLINE
    }

    private final ConnectivityState mConnectionState;

    public OMConnectivityEvent(ConnectivityState connectionState) {
        mConnectionState = connectionState;
    }

    public ConnectivityState getConnectionState() {
        return mConnectionState;
    }
}
