/*
 * Models connection states as a sealed family that carries a raw status code, and maps a code to
 * one of those states.
 */
package com.cyredex.wifi.radar.model.wifi

sealed class WifiConnectionStatus {
    abstract val statusCode: Int
}

// Maps a raw status code to the matching connection status.
fun selectConnectionStatus(statusCode: Int): WifiConnectionStatus = when (statusCode) {
    106, -1, 121, 131 -> ConnectionFailStatus(statusCode)
    101, 124, 108, 122, 102, 104, 105, 103 -> PendingConnectionStatus(statusCode)
    123, 130, 110 -> DisconnectingStatus(statusCode)
    // Codes 111, 112, 126, 107 and 129 map to statuses built without the code. Any code not listed
    // falls to GenericStatus, which keeps it.
    111 -> ConnectedStatus
    112 -> DisconnectedStatus
    in 115..118 -> CaptchaRequiredStatus(statusCode)
    113, 114 -> WifiKeyRequiredStatus(statusCode)
    126 -> OpenAccessRequiredStatus
    107, 129 -> CaptivePortalRequiredStatus
    else -> GenericStatus(statusCode)
}
