/*
 * Models each stage of loading the Wi-Fi list: loading, empty, a list of results, unmet
 * requirements, or a failure with its throwable.
 */
package com.cyredex.wifi.radar.activity.featured.model

import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.repository.requirement.Requirement

sealed class WifiListState {
    object Loading : WifiListState()

    object Empty : WifiListState()

    class Successful(val wifiList: List<WifiData>) : WifiListState()

    data class RequirementsNotMet(private val statusReport: Collection<Requirement.StatusUpdate>) : WifiListState() {
        /**
         * Only the first Wifi report counts, and with none present the flag is false.
         * noLocalization does the same for Location.
         */
        val noWifi = statusReport.firstOrNull { it.requirement is Requirement.Wifi }?.let { !it.isMet } ?: false
        val noLocalization = statusReport.firstOrNull { it.requirement is Requirement.Location }?.let { !it.isMet }
                ?: false
    }

    data class Error(val throwable: Throwable) : WifiListState()
}
