package com.cyredex.wifi.radar.model.wifi

/**
 * Single instance with the fixed code 126, so it compares by identity.
 */
object OpenAccessRequiredStatus : WifiConnectionStatus() {

    override val statusCode = 126

}
