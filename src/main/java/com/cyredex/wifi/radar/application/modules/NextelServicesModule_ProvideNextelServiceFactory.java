/*
 * Supplies a NextelRetrofitService by having NextelServicesModule build one from a Retrofit
 * instance. The constructor and create() only store the module and the provider, so nothing is
 * resolved until get() runs. get() goes through provideInstance, which fetches a Retrofit and
 * passes it to proxyProvideNextelService, where a null result becomes a NullPointerException.
 */
package com.cyredex.wifi.radar.application.modules;

import com.cyredex.wifi.radar.api.NextelRetrofitService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NextelServicesModule_ProvideNextelServiceFactory implements Factory<NextelRetrofitService> {
  private final NextelServicesModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NextelServicesModule_ProvideNextelServiceFactory(NextelServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NextelRetrofitService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static NextelRetrofitService provideInstance(NextelServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    // A Retrofit is pulled from the provider on every call, so whether calls share one instance
    // depends on how that provider is scoped.
    return proxyProvideNextelService(module, retrofitProvider.get());
  }

  public static NextelServicesModule_ProvideNextelServiceFactory create(
      NextelServicesModule module, Provider<Retrofit> retrofitProvider) {
    return new NextelServicesModule_ProvideNextelServiceFactory(module, retrofitProvider);
  }

  public static NextelRetrofitService proxyProvideNextelService(NextelServicesModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideNextelService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
