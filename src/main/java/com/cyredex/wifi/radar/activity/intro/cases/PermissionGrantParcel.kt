/*
 * Reports whether the permission step succeeded, with an optional thrown error.
 */
package com.cyredex.wifi.radar.activity.intro.cases

import com.cyredex.wifi.radar.R

data class PermissionGrantParcel (
    override val success: Boolean,
    override val exception: Throwable? = null
) : NextelParcel() {
    /**
     * Fixed message resource, set even when success is true.
     */
    override val errorMessageIdRes: Int? = R.string.intro_permission_not_granted_message
}
