/*
 * Sorts a Wi-Fi signal level into bands, each pairing an inclusive level range with a description
 * string and an icon. The lookup takes the first band in declaration order whose range holds the
 * level, so a shared end such as -80 lands in TERRIBLE, not WEAK.
 */
package com.cyredex.wifi.radar.model.wifi

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.cyredex.wifi.radar.R

import kotlin.ranges.IntRange

enum class SignalStrength(
    val signalRange: IntRange,
    @StringRes val descriptionStringId: Int,
    @DrawableRes val iconDrawableId: Int
) {
    /**
     * Its empty range matches no level, so it is reached only as the fallback.
     */
    UNKNOWN(
        IntRange.EMPTY,
        R.string.wifi_signal_unknown,
        R.drawable.ic_wifi_state_problem
    ),
    TERRIBLE(
        IntRange(Int.MIN_VALUE, -80),
        R.string.wifi_signal_terrible,
        R.drawable.ic_wifi_state_terrible
    ),
    WEAK(
        IntRange(-80, -70),
        R.string.wifi_signal_weak,
        R.drawable.ic_wifi_state_weak
    ),
    FAIR(
        IntRange(-70, -60),
        R.string.wifi_signal_fair,
        R.drawable.ic_wifi_state_fair
    ),
    GOOD(
        IntRange(-60, -50),
        R.string.wifi_signal_good,
        R.drawable.ic_wifi_state_good
    ),
    EXCELLENT(
        IntRange(-50, Int.MAX_VALUE),
        R.string.wifi_signal_excellent,
        R.drawable.ic_wifi_state_excellent
    ),
}
