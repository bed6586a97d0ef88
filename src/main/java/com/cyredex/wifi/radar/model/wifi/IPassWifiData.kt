/*
 * Adapts an SMCWiFiNetwork into WifiData. Each property reads the source network again on every
 * access, so values follow later changes to it.
 */
package com.cyredex.wifi.radar.model.wifi

import com.ipass.smartconnect.connection.SMCWiFiNetwork

data class IPassWifiData(
    val sourceNetwork: SMCWiFiNetwork
) : WifiData() {

    override val signalLevel: Int
        get() = sourceNetwork.signalLevel

    /**
     * The !! throws a NullPointerException when the source network has no SSID.
     */
    override val ssid
        get() = sourceNetwork.ssid!!

    override val hasBenefit
        get() = sourceNetwork.isIpassNetwork

    override val isProtected
        get() = sourceNetwork.requiresPsk()

    private val connectionStatusCode
        get() = sourceNetwork.connectionStatus

    /**
     * Maps the raw code from the source network to a status object through selectConnectionStatus.
     */
    override val connectionStatus
        get() = selectConnectionStatus(connectionStatusCode)

    // Equality is delegated to WifiData instead of comparing the source network
    override fun equals(other: Any?): Boolean = other is IPassWifiData && super.equals(other)

    /**
     * Uses the WifiData hash, so objects that are equal by the equals above also hash alike.
     */
    override fun hashCode(): Int = super.hashCode()

}
