/*
 * Status that holds any code and is visible only inside this module.
 */
package com.cyredex.wifi.radar.model.wifi

internal data class GenericStatus(override val statusCode: Int) : WifiConnectionStatus()
