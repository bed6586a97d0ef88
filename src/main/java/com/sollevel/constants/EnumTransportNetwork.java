package com.sollevel.constants;

/**
 * Transport of a network requested besides the default one.
 */
public enum EnumTransportNetwork {
    TRANSPORT_NETWORK_CELLULAR
}
