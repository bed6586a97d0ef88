/*
 * Failure status whose isInternetNotAvailable flag is true only for code 106.
 */
package com.cyredex.wifi.radar.model.wifi

data class ConnectionFailStatus(
    override val statusCode: Int
) : WifiConnectionStatus() {

    val isInternetNotAvailable: Boolean = statusCode == 106
}
