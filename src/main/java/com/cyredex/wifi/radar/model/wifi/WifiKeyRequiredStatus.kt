/*
 * Status for a network awaiting a key; only code 114 flags the key as invalid.
 */
package com.cyredex.wifi.radar.model.wifi

data class WifiKeyRequiredStatus(
    override val statusCode: Int
) : WifiConnectionStatus() {
    val isKeyInvalid = statusCode == 114
}
