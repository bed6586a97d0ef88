package com.sollevel.constants;

/**
 * Status of a connection attempt.
 */
public enum EnumConnectionStatus {
	CONNECTED,
	LOGIN_FAILED,
	LOGIN_SUCCESS
}
