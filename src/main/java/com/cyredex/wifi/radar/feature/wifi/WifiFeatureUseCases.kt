/*
 * Declares the wifi feature's operations: getting paired streams of network lists and status,
 * filtering networks for validity, connecting and disconnecting, and checking requirements.
 * Connect and disconnect report through Single<Boolean>, requirement checks through an Observable
 * of status-update collections.
 */
package com.cyredex.wifi.radar.feature.wifi

import com.cyredex.wifi.radar.model.wifi.WifiData
import com.cyredex.wifi.radar.repository.requirement.Requirement
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Use cases for the Wifi Feature.
 */
interface WifiFeatureUseCases {
    fun onRequestWifiCase(): WifiRequestCase
    fun onValidWifiFoundCase(whichOnes: List<WifiData>)
    fun onWifiConnectCase(whichOne: WifiData): Single<Boolean>
    fun onWifiDisconnectCase(whichOne: WifiData): Single<Boolean>
    fun onWifiAuthenticatedCase(wifi: WifiData)
    fun onRequestRequirementsValidationCase(): Observable<Collection<Requirement.StatusUpdate>>
    fun onFilterOnlyValidWifiCase(toTest: List<WifiData>): List<WifiData>
    fun onFilterOnlyValidWifiCase(toTest: WifiData): WifiData?

    /**
     * Model of a possible request for fetching wifi data.
     */
    data class WifiRequestCase(
        val wifiListStream: Flowable<List<WifiData>>,
        val wifiStatusStream: Flowable<WifiData>
    )
}
