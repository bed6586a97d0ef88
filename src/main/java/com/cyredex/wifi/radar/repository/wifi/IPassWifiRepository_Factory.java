/*
 * Supplies IPassWifiRepository objects to Dagger from three providers: an IPassManager, a Context
 * and a PreferenceRepository. get() calls provideInstance, which resolves each provider once and
 * hands the three values to the constructor. create wraps providers, and newIPassWifiRepository
 * builds from already resolved values.
 */
package com.cyredex.wifi.radar.repository.wifi;

import android.content.Context;

import com.cyredex.wifi.radar.application.ipass.IPassManager;
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IPassWifiRepository_Factory implements Factory<IPassWifiRepository> {
  private final Provider<IPassManager> iPassManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public IPassWifiRepository_Factory(Provider<IPassManager> iPassManagerProvider,
      Provider<Context> contextProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.iPassManagerProvider = iPassManagerProvider;
    this.contextProvider = contextProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public IPassWifiRepository get() {
    return provideInstance(iPassManagerProvider, contextProvider, preferenceRepositoryProvider);
  }

  public static IPassWifiRepository provideInstance(
      Provider<IPassManager> iPassManagerProvider, Provider<Context> contextProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    // Providers are resolved left to right in constructor order, manager, context, then
    // preferences, so a provider that fails stops the later ones from being asked.
    return new IPassWifiRepository(iPassManagerProvider.get(), contextProvider.get(), preferenceRepositoryProvider.get());
  }

  public static IPassWifiRepository_Factory create(
      Provider<IPassManager> iPassManagerProvider, Provider<Context> contextProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    // Only stores the providers; nothing is resolved until get() runs.
    return new IPassWifiRepository_Factory(iPassManagerProvider, contextProvider, preferenceRepositoryProvider);
  }

  public static IPassWifiRepository newIPassWifiRepository(IPassManager iPassManager,
      Context context, PreferenceRepository preferenceRepository) {
    // No provider lookup or scoping applies on this path; the caller supplies each dependency.
    return new IPassWifiRepository(iPassManager, context, preferenceRepository);
  }
}
