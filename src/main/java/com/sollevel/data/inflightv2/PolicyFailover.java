package com.sollevel.data.inflightv2;

/**
 * An auth method to fail over to on a network, and the referral ID of its portal.
 */
public class PolicyFailover {
    public final String authMethod;
    public final String refId;

    public PolicyFailover(String authMethod, String refId) {
        this.authMethod = authMethod;
        this.refId = refId;
    }
}
