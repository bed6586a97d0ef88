package com.sollevel.data.eap;

/**
 * Where a credential comes from; only these two sources are distinguished.
 */
public enum CredentialType {
    USER_SPECIFIED, // the credential is supplied by the user
    DEFINED_SOURCE
}
