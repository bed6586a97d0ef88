package com.cyredex.wifi.radar.activity.featured.handlers

/**
 * Each watch call should be paired with unwatch; updates keep being handled until then.
 */
interface SpecialConnectionHandler {

    /**
     * Watches the wifi repository updates
     * until [unwatch] is called
     */
    fun watch()

    /**
     * Stops watching the wifi repository updates
     */
    fun unwatch()
}
