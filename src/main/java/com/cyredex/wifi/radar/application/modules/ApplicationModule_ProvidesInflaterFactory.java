/*
 * Produces a LayoutInflater for each get call. The Context comes from contextProvider, the
 * module's providesInflater turns it into an inflater, and a null result is rejected with a
 * NullPointerException. The Context is a separate binding, so which Context the inflater uses
 * depends on what that provider returns.
 */
package com.cyredex.wifi.radar.application.modules;

import android.content.Context;
import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesInflaterFactory implements Factory<LayoutInflater> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesInflaterFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LayoutInflater get() {
    return provideInstance(module, contextProvider);
  }

  public static LayoutInflater provideInstance(ApplicationModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved per call, so repeated gets pass whatever Context the provider
    // returns at each moment.
    return proxyProvidesInflater(module, contextProvider.get());
  }

  public static ApplicationModule_ProvidesInflaterFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesInflaterFactory(module, contextProvider);
  }

  public static LayoutInflater proxyProvidesInflater(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesInflater(context), "Cannot return null from a non-@Nullable @Provides method");
  }

}
