/*
 * Carries a status code: 115 sets pending, 118 sets success, 116 sets timeout, and any other code
 * sets none.
 */
package com.cyredex.wifi.radar.model.wifi

data class CaptchaRequiredStatus(
    override val statusCode: Int
) : WifiConnectionStatus() {

    val pending: Boolean = statusCode == 115

    val success: Boolean = statusCode == 118

    val timeout: Boolean = statusCode == 116

}
