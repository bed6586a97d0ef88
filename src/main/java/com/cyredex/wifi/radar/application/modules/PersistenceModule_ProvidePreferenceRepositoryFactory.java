/*
 * Supplies a PreferenceRepository by passing a SharedPreferences and a Context to
 * PersistenceModule.providePreferenceRepository. The stored references are left alone until get(),
 * which resolves both providers in provideInstance and then calls
 * proxyProvidePreferenceRepository. There a null result is turned into a NullPointerException
 * carrying the @Provides message. The static entry points take either providers or plain values,
 * so callers can use them without creating the factory object.
 */
package com.cyredex.wifi.radar.application.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_ProvidePreferenceRepositoryFactory implements Factory<PreferenceRepository> {
  private final PersistenceModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  public PersistenceModule_ProvidePreferenceRepositoryFactory(PersistenceModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceRepository get() {
    return provideInstance(module, sharedPreferencesProvider, contextProvider);
  }

  public static PreferenceRepository provideInstance(PersistenceModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Context> contextProvider) {
    // SharedPreferences is resolved before Context, matching the parameter order of the module
    // method, and both are fetched again on each call.
    return proxyProvidePreferenceRepository(module, sharedPreferencesProvider.get(), contextProvider.get());
  }

  public static PersistenceModule_ProvidePreferenceRepositoryFactory create(
      PersistenceModule module, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Context> contextProvider) {
    return new PersistenceModule_ProvidePreferenceRepositoryFactory(module, sharedPreferencesProvider, contextProvider);
  }

  public static PreferenceRepository proxyProvidePreferenceRepository(PersistenceModule instance,
      SharedPreferences preferences, Context context) {
    // checkNotNull returns the repository unchanged when it is non-null, so a null from the module
    // fails here when it is injected rather than later at its first use.
    return Preconditions.checkNotNull(instance.providePreferenceRepository(preferences, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
