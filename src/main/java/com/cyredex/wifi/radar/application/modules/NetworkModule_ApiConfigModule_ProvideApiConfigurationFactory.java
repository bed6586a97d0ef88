/*
 * Exposes the ApiConfiguration held by the nested ApiConfigModule of NetworkModule. It needs no
 * other dependency, so get only calls provideApiConfiguration on the held module and checks that
 * the result is not null.
 */
package com.cyredex.wifi.radar.application.modules;

import com.cyredex.wifi.radar.application.modules.NetworkModule.ApiConfigModule;
import com.cyredex.wifi.radar.model.api.ApiConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ApiConfigModule_ProvideApiConfigurationFactory implements Factory<ApiConfiguration> {
  /**
   * The nested module instance passed to create; every get call reads from this same object.
   */
  private final ApiConfigModule module;

  public NetworkModule_ApiConfigModule_ProvideApiConfigurationFactory(
      ApiConfigModule module) {
    this.module = module;
  }

  @Override
  public ApiConfiguration get() {
    return provideInstance(module);
  }

  public static ApiConfiguration provideInstance(ApiConfigModule module) {
    return proxyProvideApiConfiguration(module);
  }

  public static NetworkModule_ApiConfigModule_ProvideApiConfigurationFactory create(
      ApiConfigModule module) {
    return new NetworkModule_ApiConfigModule_ProvideApiConfigurationFactory(module);
  }

  public static ApiConfiguration proxyProvideApiConfiguration(ApiConfigModule instance) {
    // A null configuration throws here, before it is returned to any caller.
    return Preconditions.checkNotNull(instance.provideApiConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
