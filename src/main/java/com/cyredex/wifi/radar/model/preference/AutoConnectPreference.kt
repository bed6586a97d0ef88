/*
 * Boolean preference whose key is the string resource preference__auto_connect.
 */
package com.cyredex.wifi.radar.model.preference

import com.cyredex.wifi.radar.R

object AutoConnectPreference : Preference<Boolean> {

  override val key: Int = R.string.preference__auto_connect
  override val type = Boolean::class
}
