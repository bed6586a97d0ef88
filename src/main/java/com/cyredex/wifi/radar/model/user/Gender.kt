/*
 * Lists two genders whose toString gives the codes M and F.
 */
package com.cyredex.wifi.radar.model.user

enum class Gender {

    MALE,

    FEMALE;

    override fun toString(): String {
        return when (this) {
            MALE -> "M"
            FEMALE -> "F"
        }
    }

}
