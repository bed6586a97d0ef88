/*
 * Contract for a WiFi source: streams of available networks and status changes, plus connect and
 * disconnect calls that return whether they succeeded.
 */
package com.cyredex.wifi.radar.repository.wifi

import com.cyredex.wifi.radar.model.wifi.WifiData
import io.reactivex.Flowable

interface WifiRepository {

    fun observeAvailableWifis(): Flowable<List<WifiData>>

    fun observeWifiStatusUpdate(): Flowable<WifiData>

    fun connect(wifi: WifiData): Boolean

    fun disconnect(wifi: WifiData): Boolean
}
