/*
 * Describes credentials as a username and password that each user type supplies.
 */
package com.cyredex.wifi.radar.model.user

interface User {

    val username: String

    val password: String

}
