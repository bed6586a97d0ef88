/*
 * Carries the raw API response or the error of an authentication call, for its base class to
 * interpret.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.model.api.NextelApiBaseResponse

data class UserAuthenticatedParcel(
    override val originalResponse: NextelApiBaseResponse?,
    override val exception: Throwable? = null
) : NextelApiParcel(){
    /**
     * Maps six integer codes to authentication message resources; unlike the number validation
     * table, it includes 203.
     */
    override val codeTable: Map<Int, Int> = mapOf(
        200 to R.string.auth__200,
        201 to R.string.auth__201,
        202 to R.string.auth__202,
        203 to R.string.auth__203,
        204 to R.string.auth__204,
        205 to R.string.auth__205
    )
}
