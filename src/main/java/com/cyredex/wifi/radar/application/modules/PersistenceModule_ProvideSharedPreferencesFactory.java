/*
 * Supplies the SharedPreferences that PersistenceModule builds from a Context. get() forwards to
 * provideInstance, which resolves the Context provider and passes the value to
 * proxyProvideSharedPreferences. That method throws a NullPointerException if the module returns
 * null.
 */
package com.cyredex.wifi.radar.application.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final PersistenceModule module;

  private final Provider<Context> contextProvider;

  public PersistenceModule_ProvideSharedPreferencesFactory(PersistenceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static SharedPreferences provideInstance(PersistenceModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched from its provider on every call, and this factory never keeps it.
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  public static PersistenceModule_ProvideSharedPreferencesFactory create(PersistenceModule module,
      Provider<Context> contextProvider) {
    return new PersistenceModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxyProvideSharedPreferences(PersistenceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
