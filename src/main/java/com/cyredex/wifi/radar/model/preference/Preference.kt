/*
 * Describes a stored setting by its string-resource key and the Kotlin class of its value.
 */
package com.cyredex.wifi.radar.model.preference

import androidx.annotation.StringRes
import kotlin.reflect.KClass

interface Preference<out T : Any> {
  @get:StringRes val key: Int
  val type: KClass<out T>
}
