/*
 * Screen contract: LiveData for the Wi-Fi list state and single-network status changes, plus
 * reload, map, connect and disconnect actions.
 */
package com.cyredex.wifi.radar.activity.featured.viewmodel

import androidx.lifecycle.LiveData
import com.cyredex.wifi.radar.activity.featured.model.WifiListState
import com.cyredex.wifi.radar.model.wifi.WifiData

interface WifiViewModel {

  val wifiListState: LiveData<WifiListState>
  val wifiDataStatusChange: LiveData<WifiData>
  fun reloadWifis()
  fun wifiMapButtonClicked()
  fun connect(wifi: WifiData)
  fun disconnect(wifi: WifiData)
}
