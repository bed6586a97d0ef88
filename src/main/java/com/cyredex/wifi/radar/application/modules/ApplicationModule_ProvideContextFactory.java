/*
 * Yields a Context by pulling the Application from its provider and passing it to the module's
 * provideContext. Each get call repeats both steps, so any reuse of the result depends on the
 * provider and the module rather than on this class.
 */
package com.cyredex.wifi.radar.application.modules;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  private final Provider<Application> appProvider;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Context get() {
    return provideInstance(module, appProvider);
  }

  public static Context provideInstance(ApplicationModule module,
      Provider<Application> appProvider) {
    // The Application is resolved before the module is called; if the provider throws,
    // provideContext never runs.
    return proxyProvideContext(module, appProvider.get());
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module,
      Provider<Application> appProvider) {
    return new ApplicationModule_ProvideContextFactory(module, appProvider);
  }

  public static Context proxyProvideContext(ApplicationModule instance,
      Application app) {
    return Preconditions.checkNotNull(instance.provideContext(app), "Cannot return null from a non-@Nullable @Provides method");
  }

}
