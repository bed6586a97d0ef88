/*
 * Boolean preference keyed by the string resource preference__user_activated, built like the other
 * boolean preference objects.
 */
package com.cyredex.wifi.radar.model.preference

import com.cyredex.wifi.radar.R
import kotlin.reflect.KClass

object UserActivatedPreference : Preference<Boolean> {

  override val key: Int = R.string.preference__user_activated
  override val type: KClass<out Boolean> = Boolean::class
}
