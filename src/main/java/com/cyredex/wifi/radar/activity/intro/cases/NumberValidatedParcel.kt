/*
 * Carries the raw API response or the error of a number validation call, for its base class to
 * interpret.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.model.api.NextelApiBaseResponse

data class NumberValidatedParcel(
    override val originalResponse: NextelApiBaseResponse?,
    override val exception: Throwable? = null
) : NextelApiParcel() {
    /**
     * Maps five integer codes to their own message string resources.
     */
    override val codeTable: Map<Int, Int> = mapOf(
        200 to R.string.send_pwd__200,
        201 to R.string.send_pwd__201,
        202 to R.string.send_pwd__202,
        204 to R.string.send_pwd__204,
        205 to R.string.send_pwd__205
    )
}
