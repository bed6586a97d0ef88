/*
 * Holds credentials that Moshi maps from the msisdn and passwd JSON keys, and uses the number as
 * the username.
 */
package com.cyredex.wifi.radar.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class NextelUser(
    @Json(name = "msisdn")
    val number: String = "",
    @Json(name = "passwd")
    override val password: String = ""
) : User {

    override val username: String
        get() = number

    /**
     * True only for exactly 11 characters, so a 10-character number fails.
     */
    fun validateNumber(): Boolean = number.length == NUMBER_LENGTH

    /**
     * Accepts 4 or more characters, so the empty default password fails.
     */
    fun validatePassword(): Boolean = password.length >= PASSWORD_MIN_LENGTH

    companion object {

        const val NUMBER_LENGTH = 11

        const val PASSWORD_MIN_LENGTH = 4

    }

}
