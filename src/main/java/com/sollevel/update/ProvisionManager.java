package com.sollevel.update;

/**
 * States and results of a provision (profile update) operation.
 */
public class ProvisionManager {
    public enum ProvisionOperationState {
        PROVISION_COMPLETED
    }

    public enum ProvisionResult {
        SUCCESS
    }
}
