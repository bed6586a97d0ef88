/*
 * Models a JSON response holding a message, a boolean status and an integer code.
 */
package com.cyredex.wifi.radar.model.api

import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set to false, Moshi codegen creates no adapter for this class.
 */
@JsonClass(generateAdapter = false)

data class NextelApiBaseResponse(

    val message: String,
    val status: Boolean,
    val code: Int
)
