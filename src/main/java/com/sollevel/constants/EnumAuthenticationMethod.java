package com.sollevel.constants;

/**
 * Authentication methods a directory network record can ask for.
 */
public enum EnumAuthenticationMethod
{
    Unknown,
    X8021,
    FLT1,
    FLT2,
    CG,
    GC,
    GIS,
    PRP1,
    FHIS2
}
