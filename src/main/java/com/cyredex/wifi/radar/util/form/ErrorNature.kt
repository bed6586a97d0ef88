/*
 * Two constants that tell synchronous and asynchronous validation errors apart.
 */
package com.cyredex.wifi.radar.util.form

enum class ErrorNature {
    SYNC_VALIDATION,
    ASYNC_VALIDATION
}
