/*
 * Immutable event that carries a provision operation's state and result, using ProvisionManager's
 * types, together with a start-up flag; all three are set once in the constructor and only read
 * afterwards.
 */
package com.sollevel.events;

import com.sollevel.update.ProvisionManager;

/**
 * A provision operation changed state.
 */
public class OMProvisionEvent {
    private final ProvisionManager.ProvisionOperationState mOperationState;
    private final ProvisionManager.ProvisionResult mResult;
    private final boolean mIsStartUp;

    public OMProvisionEvent(ProvisionManager.ProvisionOperationState operationState,
                            ProvisionManager.ProvisionResult result, boolean isStartUp) {
        mOperationState = operationState;
        mResult = result;
        mIsStartUp = isStartUp;
    }

    public ProvisionManager.ProvisionOperationState getOperationState() {
        return mOperationState;
    }

    public ProvisionManager.ProvisionResult getResult() {
        return mResult;
    }

    /**
     * True when the code that built the event marked it as part of start-up; nothing here checks
     * that.
     */
    public boolean isStartUp() {
        return mIsStartUp;
    }
}
