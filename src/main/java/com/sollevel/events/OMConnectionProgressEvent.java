/*
 * Immutable event that carries a single connection status, fixed when the event is made.
 */
package com.sollevel.events;

import com.sollevel.constants.EnumConnectionStatus;

/**
 * A step of a connection: its status.
 */
public class OMConnectionProgressEvent {
    private final EnumConnectionStatus mStatus;

    public OMConnectionProgressEvent(EnumConnectionStatus status) {
        mStatus = status;
    }

    public EnumConnectionStatus getStatus() {
        return mStatus;
    }
}
