/*
 * Supplies the Wi-Fi view model built from the injected activity and feature use cases, and is
 * handed to the ViewModel provider as its factory.
 */
package com.cyredex.wifi.radar.activity.featured.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyredex.wifi.radar.annotation.scopes.ActivityScope
import com.cyredex.wifi.radar.annotation.scopes.FeatureScope
import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCases
import com.cyredex.wifi.radar.ui.BaseActivity
import javax.inject.Inject

class WifiViewModelFactory @Inject constructor(
    @ActivityScope
    val activity: BaseActivity,
    @FeatureScope
    val wifiFeatureUseCases: WifiFeatureUseCases
) : ViewModelProvider.Factory {

  /**
   * Every requested class yields a new WifiViewModelImpl; the module always asks for exactly that
   * class, so the cast matches.
   */
  override fun <T : ViewModel?> create(modelClass: Class<T>) =
      WifiViewModelImpl(activity, wifiFeatureUseCases) as T
}
