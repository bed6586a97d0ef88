/*
 * Sets the key for user-typed preferences to preference__user, leaving each subclass to pick the
 * concrete type.
 */
package com.cyredex.wifi.radar.model.preference

import com.cyredex.wifi.radar.R
import com.cyredex.wifi.radar.model.user.User

abstract class UserPreference<out T : User> : Preference<T> {

  override val key: Int = R.string.preference__user
}
