/*
 * Produces the IPassManager by resolving an ILSLogger and the Application from their providers and
 * passing both to the module's provideIPassManager. get runs this afresh each time, so whether one
 * manager is shared depends on the module or on the wrapping provider. The injectors for
 * BaseApplication and RadarWifiApplication in this document take an IPassManager provider of the
 * same type.
 */
package com.cyredex.wifi.radar.application.modules;

import android.app.Application;

import com.bramevel.util.ILSLogger;
import com.cyredex.wifi.radar.application.ipass.IPassManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IPassModule_ProvideIPassManagerFactory implements Factory<IPassManager> {
  private final IPassModule module;

  private final Provider<ILSLogger> loggerProvider;

  private final Provider<Application> applicationProvider;

  public IPassModule_ProvideIPassManagerFactory(IPassModule module,
      Provider<ILSLogger> loggerProvider, Provider<Application> applicationProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IPassManager get() {
    return provideInstance(module, loggerProvider, applicationProvider);
  }

  public static IPassManager provideInstance(IPassModule module, 
      Provider<ILSLogger> loggerProvider, Provider<Application> applicationProvider) {
    // The logger is resolved before the Application, matching the parameter order of
    // provideIPassManager.
    return proxyProvideIPassManager(module, loggerProvider.get(), applicationProvider.get());
  }

  public static IPassModule_ProvideIPassManagerFactory create(
      IPassModule module, Provider<ILSLogger> loggerProvider,
      Provider<Application> applicationProvider) {
    return new IPassModule_ProvideIPassManagerFactory(module, loggerProvider, applicationProvider);
  }

  public static IPassManager proxyProvideIPassManager(IPassModule instance,
      ILSLogger logger, Application application) {
    // A null manager is rejected with a NullPointerException, so a null never leaves this method.
    return Preconditions.checkNotNull(instance.provideIPassManager(logger, application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
