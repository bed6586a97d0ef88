/*
 * Disconnecting status that carries whatever code it is built with.
 */
package com.cyredex.wifi.radar.model.wifi

data class DisconnectingStatus(override val statusCode: Int) : WifiConnectionStatus()
