package com.cyredex.wifi.radar.activity.featured.model

import com.cyredex.wifi.radar.R

/**
 * Represents a visual status of the wifi.
 */
sealed class WifiPresentStatus {
    /**
     * Indicate there is an error of some kind, network fault and such
     */
    object Error : WifiPresentStatus() {
        override fun getStatusIndicatorColor(): Int? = R.color.colorNegative

        override fun getDescriptionIdRes(): Int = R.string.wifi_status_error
    }

    /**
     * Indicates there is a warning, e.g. the network could not be validated
     */
    object Warning : WifiPresentStatus() {
        override fun getStatusIndicatorColor(): Int? = R.color.colorAttention

        override fun getDescriptionIdRes(): Int = R.string.wifi_status_validation
    }

    /**
     * Indicates that the wifi is already connected
     */
    object Connected : WifiPresentStatus() {
        override fun getStatusIndicatorColor(): Int? = R.color.colorPositive

        override fun getDescriptionIdRes(): Int = R.string.wifi_status_connected
    }

    /**
     * Connection in progress; the status code selects the description shown.
     */
    class Pending(private val statusCode: Int) : WifiPresentStatus() {
        override fun getStatusIndicatorColor(): Int? = R.color.colorInfo

        /**
         * Several codes share one description. Any code not listed here shows the generic pending
         * text.
         */
        override fun getDescriptionIdRes(): Int = when (statusCode) {
            101, 102 -> R.string.wifi_status_associating
            103, 104 -> R.string.wifi_status_acquiring_ip
            105, 124 -> R.string.wifi_status_checking_internet
            108, 122 -> R.string.wifi_status_logging
            110, 123, 130 -> R.string.wifi_status_disconnecting
            else -> R.string.wifi_status_pending
        }
    }

    /**
     * Backticks let the keyword protected be used as the property name.
     */
    data class Available(val `protected`: Boolean) : WifiPresentStatus() {
        /**
         * Available is the only status without an indicator colour.
         */
        override fun getStatusIndicatorColor(): Int? = null

        override fun getDescriptionIdRes(): Int = when {
            `protected` -> R.string.wifi_status_available_protected
            else -> R.string.wifi_status_available
        }
    }

    /**
     * Returns a colour resource id, not a colour value. Callers must handle null, which only
     * Available returns.
     */
    abstract fun getStatusIndicatorColor(): Int?

    abstract fun getDescriptionIdRes(): Int
}
