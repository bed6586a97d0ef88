/*
 * Yields Android Resources by fetching the Application from its provider, handing it to the
 * module's provideResources and rejecting a null result. Nothing is cached, so each get call asks
 * both the provider and the module again.
 */
package com.cyredex.wifi.radar.application.modules;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideResourcesFactory implements Factory<Resources> {
  private final ApplicationModule module;

  /**
   * Held as a Provider so the Application is looked up at each get, not at construction.
   */
  private final Provider<Application> appProvider;

  public ApplicationModule_ProvideResourcesFactory(ApplicationModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Resources get() {
    return provideInstance(module, appProvider);
  }

  public static Resources provideInstance(ApplicationModule module,
      Provider<Application> appProvider) {
    return proxyProvideResources(module, appProvider.get());
  }

  public static ApplicationModule_ProvideResourcesFactory create(ApplicationModule module,
      Provider<Application> appProvider) {
    return new ApplicationModule_ProvideResourcesFactory(module, appProvider);
  }

  public static Resources proxyProvideResources(ApplicationModule instance,
      Application app) {
    // A null return from provideResources raises a NullPointerException carrying this message
    // instead of reaching the caller.
    return Preconditions.checkNotNull(instance.provideResources(app), "Cannot return null from a non-@Nullable @Provides method");
  }

}
