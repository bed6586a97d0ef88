/*
 * Reports the result of user activation, optionally with an error code, error text and thrown
 * exception.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import com.cyredex.wifi.radar.R

data class UserActivatedParcel(
    override val success: Boolean,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    override val exception: Throwable? = null
) : NextelParcel() {
    /**
     * Always the generic message; errorCode and errorMessage do not change which resource is used.
     */
    override val errorMessageIdRes: Int? = R.string.generic_error_message
}
