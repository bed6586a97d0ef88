/*
 * Dagger factory that assembles an IPassSpecialConnectionHandler from an activity, an iPass
 * manager and a Wi-Fi repository. Calls to get go through provideInstance, which pulls one value
 * from each provider per call and builds a new handler, so no instance is reused here. create
 * wraps the providers in a factory, while newIPassSpecialConnectionHandler takes values that are
 * already resolved.
 */
package com.cyredex.wifi.radar.activity.featured.handlers;

import com.cyredex.wifi.radar.application.ipass.IPassManager;
import com.cyredex.wifi.radar.repository.wifi.WifiRepository;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IPassSpecialConnectionHandler_Factory
    implements Factory<IPassSpecialConnectionHandler> {
  private final Provider<BaseActivity> activityProvider;

  private final Provider<IPassManager> iPassManagerProvider;

  /**
   * Fields, the constructor and provideInstance all keep the same order: activity, manager,
   * repository.
   */
  private final Provider<WifiRepository> wifiRepositoryProvider;

  public IPassSpecialConnectionHandler_Factory(
      Provider<BaseActivity> activityProvider,
      Provider<IPassManager> iPassManagerProvider,
      Provider<WifiRepository> wifiRepositoryProvider) {
    this.activityProvider = activityProvider;
    this.iPassManagerProvider = iPassManagerProvider;
    this.wifiRepositoryProvider = wifiRepositoryProvider;
  }

  @Override
  public IPassSpecialConnectionHandler get() {
    // Delegates to the static method so the same construction path serves both get and any direct
    // caller of provideInstance.
    return provideInstance(activityProvider, iPassManagerProvider, wifiRepositoryProvider);
  }

  public static IPassSpecialConnectionHandler provideInstance(
      Provider<BaseActivity> activityProvider,
      Provider<IPassManager> iPassManagerProvider,
      Provider<WifiRepository> wifiRepositoryProvider) {
    // If any provider throws, no handler is built and the exception reaches the caller of get.
    return new IPassSpecialConnectionHandler(
        activityProvider.get(), iPassManagerProvider.get(), wifiRepositoryProvider.get());
  }

  public static IPassSpecialConnectionHandler_Factory create(
      Provider<BaseActivity> activityProvider,
      Provider<IPassManager> iPassManagerProvider,
      Provider<WifiRepository> wifiRepositoryProvider) {
    return new IPassSpecialConnectionHandler_Factory(
        activityProvider, iPassManagerProvider, wifiRepositoryProvider);
  }

  public static IPassSpecialConnectionHandler newIPassSpecialConnectionHandler(
      BaseActivity activity, IPassManager iPassManager, WifiRepository wifiRepository) {
    return new IPassSpecialConnectionHandler(activity, iPassManager, wifiRepository);
  }
}
