/*
 * Singleton connection status fixed to code 129, with no other data.
 */
package com.cyredex.wifi.radar.model.wifi

object CaptivePortalRequiredStatus : WifiConnectionStatus() {

    override val statusCode = 129

}
