/*
 * Binds the user preference key inherited from UserPreference to the concrete NextelUser type.
 */
package com.cyredex.wifi.radar.model.preference

import com.cyredex.wifi.radar.model.user.NextelUser
import kotlin.reflect.KClass

object NextelUserPreference : UserPreference<NextelUser>() {

  override val type: KClass<out NextelUser> = NextelUser::class
}
