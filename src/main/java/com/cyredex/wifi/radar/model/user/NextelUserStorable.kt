/*
 * Stores and restores a User as JSON, and always decodes into NextelUser because klass names that
 * class.
 */
package com.cyredex.wifi.radar.model.user

import com.cyredex.wifi.radar.annotation.scopes.ApplicationScope
import com.cyredex.wifi.radar.model.store.JsonStorable
import com.squareup.moshi.Moshi

import javax.inject.Inject

class NextelUserStorable @Inject constructor(
    @ApplicationScope moshi: Moshi
) : JsonStorable<User>(moshi) {

    /**
     * The class named here is the one passed to Moshi, so restored values are NextelUser
     * instances.
     */
    override val klass: Class<*>
        get() = NextelUser::class.java

}
