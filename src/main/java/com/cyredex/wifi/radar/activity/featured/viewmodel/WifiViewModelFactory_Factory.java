/*
 * Builds WifiViewModelFactory instances for Dagger's object graph by taking a BaseActivity and a
 * WifiFeatureUseCases from two providers and passing them to the constructor. get() goes through
 * the static provideInstance, so each call asks both providers again. Whether those providers
 * return fresh or shared objects depends on how they are scoped.
 */
package com.cyredex.wifi.radar.activity.featured.viewmodel;

import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCases;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiViewModelFactory_Factory implements Factory<WifiViewModelFactory> {
  private final Provider<BaseActivity> activityProvider;

  private final Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider;

  public WifiViewModelFactory_Factory(Provider<BaseActivity> activityProvider,
      Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider) {
    this.activityProvider = activityProvider;
    this.wifiFeatureUseCasesProvider = wifiFeatureUseCasesProvider;
  }

  @Override
  public WifiViewModelFactory get() {
    return provideInstance(activityProvider, wifiFeatureUseCasesProvider);
  }

  /**
   * Java evaluates arguments left to right, so the activity provider is resolved first. If it
   * throws, the use-case provider is never consulted.
   */
  public static WifiViewModelFactory provideInstance(Provider<BaseActivity> activityProvider,
      Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider) {
    return new WifiViewModelFactory(activityProvider.get(), wifiFeatureUseCasesProvider.get());
  }

  public static WifiViewModelFactory_Factory create(Provider<BaseActivity> activityProvider,
      Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider) {
    return new WifiViewModelFactory_Factory(activityProvider, wifiFeatureUseCasesProvider);
  }

  /**
   * Builds an instance without any provider, so callers must pass both dependencies already
   * resolved.
   */
  public static WifiViewModelFactory newWifiViewModelFactory(BaseActivity activity,
      WifiFeatureUseCases wifiFeatureUseCases) {
    return new WifiViewModelFactory(activity, wifiFeatureUseCases);
  }
}
