/*
 * Runs block on the receiver and returns null if it throws any Throwable, so a failure reads the
 * same as a null result.
 */
package com.cyredex.wifi.radar.util

inline fun <T, R> T.letIgnoringErrors(block: (T) -> R?): R? {
    return try {
        block(this)
    } catch (t: Throwable) {
        null
    }
}
