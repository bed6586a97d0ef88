/*
 * Bundles an API host string with optional OkHttp headers, null by default.
 */
package com.cyredex.wifi.radar.model.api

import okhttp3.Headers

data class ApiConfiguration(

    val host: String,
    val headers: Headers? = null
)
