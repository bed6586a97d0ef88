/*
 * Fills two fields of an already created WifiWatcherService, its PreferenceRepository and its
 * WifiFeatureUseCases, from providers. injectMembers resolves each provider and writes it straight
 * into the instance field, so those fields must be reachable from this package. The service cannot
 * use either field before injectMembers has run on it.
 */
package com.cyredex.wifi.radar.service;

import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCases;
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiWatcherService_MembersInjector implements MembersInjector<WifiWatcherService> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider;

  public WifiWatcherService_MembersInjector(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.wifiFeatureUseCasesProvider = wifiFeatureUseCasesProvider;
  }

  public static MembersInjector<WifiWatcherService> create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<WifiFeatureUseCases> wifiFeatureUseCasesProvider) {
    return new WifiWatcherService_MembersInjector(preferenceRepositoryProvider, wifiFeatureUseCasesProvider);
  }

  @Override
  public void injectMembers(WifiWatcherService instance) {
    // Preference repository is set before the use cases, and each provider is resolved anew per
    // injected instance.
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
    injectWifiFeatureUseCases(instance, wifiFeatureUseCasesProvider.get());
  }

  /**
   * Static setters let a caller assign one field alone with a value it already holds, without a
   * provider.
   */
  public static void injectPreferenceRepository(WifiWatcherService instance,
      PreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }

  public static void injectWifiFeatureUseCases(WifiWatcherService instance,
      WifiFeatureUseCases wifiFeatureUseCases) {
    // Overwrites any earlier value; calling injection twice replaces both fields with newly
    // resolved objects.
    instance.wifiFeatureUseCases = wifiFeatureUseCases;
  }
}
