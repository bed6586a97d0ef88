/*
 * Singleton connection status fixed to code 111, with no other data.
 */
package com.cyredex.wifi.radar.model.wifi

object ConnectedStatus : WifiConnectionStatus() {

    override val statusCode = 111

}
