/*
 * Single-method contract for whatever consumes a finished intro-step parcel.
 */
package com.cyredex.wifi.radar.activity.intro.cases

interface ParcelReceiver {
    fun receive(parcel: NextelParcel)
}
