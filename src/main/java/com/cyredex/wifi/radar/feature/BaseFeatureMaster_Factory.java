/*
 * Builds a BaseFeatureMaster directly through its constructor, from a PreferenceRepository and a
 * Context. get() resolves both providers in provideInstance, so each call constructs a new
 * BaseFeatureMaster. newBaseFeatureMaster does the same with values the caller already holds.
 * There is no null check, because a constructor call cannot return null.
 */
package com.cyredex.wifi.radar.feature;

import android.content.Context;

import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseFeatureMaster_Factory implements Factory<BaseFeatureMaster> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<Context> contextProvider;

  public BaseFeatureMaster_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<Context> contextProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BaseFeatureMaster get() {
    return provideInstance(preferenceRepositoryProvider, contextProvider);
  }

  public static BaseFeatureMaster provideInstance(
      Provider<PreferenceRepository> preferenceRepositoryProvider, Provider<Context> contextProvider) {
    // The repository provider is resolved first and the Context second; if either provider throws,
    // the constructor is never reached.
    return new BaseFeatureMaster(preferenceRepositoryProvider.get(), contextProvider.get());
  }

  public static BaseFeatureMaster_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider, Provider<Context> contextProvider) {
    return new BaseFeatureMaster_Factory(preferenceRepositoryProvider, contextProvider);
  }

  public static BaseFeatureMaster newBaseFeatureMaster(PreferenceRepository preferenceRepository,
      Context context) {
    return new BaseFeatureMaster(preferenceRepository, context);
  }
}
