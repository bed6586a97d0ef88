package com.sollevel.constants;

/**
 * Whether a connection was asked for by the user or started by the SDK itself.
 */
public enum EnumConnectionMode
{
    Manual,
    Auto
}
