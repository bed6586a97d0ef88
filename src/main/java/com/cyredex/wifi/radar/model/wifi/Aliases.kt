/*
 * Names the callback type that receives a WifiConnectionStatus and returns nothing.
 */
package com.cyredex.wifi.radar.model.wifi

typealias ConnectionCallback = (status: WifiConnectionStatus) -> Unit
