/*
 * Base for one listed network. Identity and equality rest on the SSID alone, and the signal band
 * is derived lazily from the level.
 */
package com.cyredex.wifi.radar.model.wifi

abstract class WifiData : Comparable<WifiData> {
    abstract val ssid: String
    abstract val signalLevel: Int

    val isConnected: Boolean
        get() = connectionStatus is ConnectedStatus

    abstract val isProtected: Boolean
    abstract val connectionStatus: WifiConnectionStatus

    /**
     * Computed once, on first read. TERRIBLE and EXCELLENT are open-ended, so every Int finds a
     * band; for example, -65 gives FAIR.
     */
    val signalStrength: SignalStrength by lazy {
        SignalStrength.values().firstOrNull { it.signalRange.contains(signalLevel) }
            ?: SignalStrength.UNKNOWN
    }

    abstract val hasBenefit: Boolean

    override fun hashCode(): Int = ssid.hashCode()

    /**
     * Against an IPassWifiData, connected sorts before not connected, then the stronger level
     * comes first (-50 before -70), then the SSID decides.
     */
    override fun compareTo(other: WifiData): Int {
        return when (other) {
            is IPassWifiData -> {
                when (val r = isConnected.compareTo(other.isConnected)) {
                    0 -> when (val s = signalLevel.compareTo(other.signalLevel) * -1) {
                        0 -> ssid.compareTo(other.ssid)
                        else -> s
                    }
                    else -> r * -1
                }
            }
            else -> -1
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other is WifiData) && (ssid == other.ssid)
    }
}
