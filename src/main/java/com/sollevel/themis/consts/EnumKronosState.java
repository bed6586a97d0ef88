package com.sollevel.themis.consts;

/**
 * Whether the Themis (Kronos) recommendations are to be used, as the server's "act" value says.
 */
public enum EnumKronosState {
    use,
    doNotUse
}
