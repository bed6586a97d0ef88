/*
 * Supplies a Moshi instance by resolving a Context from its provider, passing it to the module's
 * provideMoshi and refusing a null result. Each get repeats this, and the Retrofit factory in this
 * document takes a Moshi provider of the same type as one of its inputs.
 */
package com.cyredex.wifi.radar.application.modules;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataTransformerModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final DataTransformerModule module;

  private final Provider<Context> contextProvider;

  public DataTransformerModule_ProvideMoshiFactory(DataTransformerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Moshi get() {
    return provideInstance(module, contextProvider);
  }

  public static Moshi provideInstance(DataTransformerModule module,
      Provider<Context> contextProvider) {
    return proxyProvideMoshi(module, contextProvider.get());
  }

  public static DataTransformerModule_ProvideMoshiFactory create(DataTransformerModule module,
      Provider<Context> contextProvider) {
    return new DataTransformerModule_ProvideMoshiFactory(module, contextProvider);
  }

  public static Moshi proxyProvideMoshi(DataTransformerModule instance, Context context) {
    // checkNotNull throws with this message when provideMoshi returns null.
    return Preconditions.checkNotNull(instance.provideMoshi(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
