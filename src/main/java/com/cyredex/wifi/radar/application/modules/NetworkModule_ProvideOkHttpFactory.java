/*
 * Builds an OkHttpClient on each get call by resolving an ApiConfiguration from its provider and
 * passing it to the module's provideOkHttp. The client is not stored here, so repeated calls
 * return whatever provideOkHttp gives each time. The Retrofit factory in this document takes an
 * OkHttpClient provider of the same type.
 */
package com.cyredex.wifi.radar.application.modules;

import com.cyredex.wifi.radar.model.api.ApiConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<ApiConfiguration> apiConfigurationProvider;

  public NetworkModule_ProvideOkHttpFactory(NetworkModule module,
      Provider<ApiConfiguration> apiConfigurationProvider) {
    this.module = module;
    this.apiConfigurationProvider = apiConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, apiConfigurationProvider);
  }

  public static OkHttpClient provideInstance(NetworkModule module,
      Provider<ApiConfiguration> apiConfigurationProvider) {
    // The configuration is requested afresh on every call rather than captured at construction.
    return proxyProvideOkHttp(module, apiConfigurationProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(NetworkModule module,
      Provider<ApiConfiguration> apiConfigurationProvider) {
    return new NetworkModule_ProvideOkHttpFactory(module, apiConfigurationProvider);
  }

  public static OkHttpClient proxyProvideOkHttp(NetworkModule instance,
      ApiConfiguration apiConfiguration) {
    return Preconditions.checkNotNull(instance.provideOkHttp(apiConfiguration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
