/*
 * Singleton connection status fixed to code 112, with no other data.
 */
package com.cyredex.wifi.radar.model.wifi

object DisconnectedStatus : WifiConnectionStatus() {

    override val statusCode = 112

}
