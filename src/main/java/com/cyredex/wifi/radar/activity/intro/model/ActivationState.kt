/*
 * Tracks user activation and permission grant; successful needs both true, and the no-argument
 * constructor copies INITIAL, where both are false.
 */
package com.cyredex.wifi.radar.activity.intro.model

data class ActivationState(

    val userActivated: Boolean,
    val permissionGranted: Boolean

) {

    constructor() : this(INITIAL.userActivated, INITIAL.permissionGranted)

    val successful: Boolean
        get() = userActivated && permissionGranted

    companion object {

        val INITIAL = ActivationState(userActivated = false, permissionGranted = false)
    }
}
