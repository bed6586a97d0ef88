/*
 * Builds PreferenceRepository objects for Dagger from two providers, one for SharedPreferences and
 * one for Context. get() delegates to provideInstance, which pulls one value from each provider
 * and calls the constructor. create wraps the providers for use in a graph, while
 * newPreferenceRepository skips the providers entirely.
 */
package com.cyredex.wifi.radar.repository.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceRepository_Factory implements Factory<PreferenceRepository> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  public PreferenceRepository_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceRepository get() {
    return provideInstance(preferencesProvider, contextProvider);
  }

  public static PreferenceRepository provideInstance(
      Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider) {
    // Arguments go in constructor order, preferences before context; each get() yields a fresh
    // repository unless the binding is scoped elsewhere.
    return new PreferenceRepository(preferencesProvider.get(), contextProvider.get());
  }

  public static PreferenceRepository_Factory create(
      Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider) {
    return new PreferenceRepository_Factory(preferencesProvider, contextProvider);
  }

  /**
   * Used when both dependencies are already resolved, so no provider lookup happens.
   */
  public static PreferenceRepository newPreferenceRepository(SharedPreferences preferences,
      Context context) {
    return new PreferenceRepository(preferences, context);
  }
}
