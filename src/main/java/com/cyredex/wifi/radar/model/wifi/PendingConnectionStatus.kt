/*
 * Pending connection status that carries whatever code it is built with.
 */
package com.cyredex.wifi.radar.model.wifi

data class PendingConnectionStatus(override val statusCode: Int) : WifiConnectionStatus()
