/*
 * Boolean preference keyed by preference__wifi_watcher, which also exposes the constant INJECT_TAG
 * string.
 */
package com.cyredex.wifi.radar.model.preference

import com.cyredex.wifi.radar.R

object WifiWatcherPreference : Preference<Boolean> {

  const val INJECT_TAG = "WIFI_WATCHER_INJECT_TAG"

  override val key = R.string.preference__wifi_watcher
  override val type = Boolean::class
}
