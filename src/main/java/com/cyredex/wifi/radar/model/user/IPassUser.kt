/*
 * Holds user credentials plus an optional full name, split on spaces into first and last names.
 */
package com.cyredex.wifi.radar.model.user

data class IPassUser(
    override val username: String,
    override val password: String,
    val name: String?,
    val email: String?
) : User {

    private val splitted = name?.split(" ")

    val firstName = splitted?.get(0)

    /**
     * Null when the name has no space; for "Ana Maria Lopez" this gives "Maria".
     */
    val lastName = splitted?.getOrNull(1)

}
