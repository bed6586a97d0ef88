package com.sollevel.data.eap;

/**
 * The EAP outer identity: with USER_SPECIFIED the value itself is the identity, with DEFINED_SOURCE
 * it is an auth format filled from the user's credentials.
 */
public class OuterTunnelFormat extends InnerTunnelFormat
{
    private final CredentialType mCredentialType;

    public OuterTunnelFormat(String value, CredentialType credentialType)
    {
        super(value);
        mCredentialType = credentialType;
    }

    public CredentialType getCredentialType()
    {
        return mCredentialType;
    }
}
