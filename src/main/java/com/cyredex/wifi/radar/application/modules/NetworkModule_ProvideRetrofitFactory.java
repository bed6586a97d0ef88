/*
 * Assembles a Retrofit instance from a Moshi, an ApiConfiguration and an OkHttpClient, each pulled
 * from its own provider and passed to the module's provideRetrofit. get delegates to
 * provideInstance, which resolves all three on every call, so the result is shared only as far as
 * the providers and the module share it. create stores the providers unresolved, and
 * proxyProvideRetrofit lets callers that hold the values skip the providers.
 */
package com.cyredex.wifi.radar.application.modules;

import com.cyredex.wifi.radar.model.api.ApiConfiguration;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Moshi> moshiProvider;

  private final Provider<ApiConfiguration> apiConfigurationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<Moshi> moshiProvider,
      Provider<ApiConfiguration> apiConfigurationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.apiConfigurationProvider = apiConfigurationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, moshiProvider, apiConfigurationProvider, okHttpClientProvider);
  }

  public static Retrofit provideInstance(NetworkModule module, Provider<Moshi> moshiProvider,
      Provider<ApiConfiguration> apiConfigurationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Providers are resolved left to right: Moshi, then configuration, then HTTP client. If one
    // throws, the later ones are not requested and provideRetrofit does not run.
    return proxyProvideRetrofit(module, moshiProvider.get(), apiConfigurationProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
      Provider<Moshi> moshiProvider, Provider<ApiConfiguration> apiConfigurationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, moshiProvider, apiConfigurationProvider, okHttpClientProvider);
  }

  public static Retrofit proxyProvideRetrofit(NetworkModule instance,
      Moshi moshi, ApiConfiguration apiConfiguration, OkHttpClient okHttpClient) {
    // A null Retrofit from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(moshi, apiConfiguration, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
