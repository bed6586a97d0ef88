package com.sollevel.conn.wlan;

/**
 * A Wi-Fi network the connection steps work on.
 */
public class WiFiNetwork
{
}
