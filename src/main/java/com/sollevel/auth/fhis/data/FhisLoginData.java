package com.sollevel.auth.fhis.data;

/**
 * The login data of an in-flight (FHIS) network.
 */
public class FhisLoginData
{
}
