/*
 * Supplies WifiViewModel to Dagger by calling WifiViewModelModule.provideViewModel with the
 * current BaseActivity and a ViewModelProvider.Factory. get() resolves both providers on each
 * call. proxyProvideViewModel then calls the module method and rejects a null result, so consumers
 * of this binding never receive null. The module is held as a plain reference rather than through
 * a provider, so one module object serves every call.
 */
package com.cyredex.wifi.radar.activity.featured.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WifiViewModelModule_ProvideViewModelFactory implements Factory<WifiViewModel> {
  /**
   * Set once in the constructor and reused for every get(); it is never replaced.
   */
  private final WifiViewModelModule module;

  private final Provider<BaseActivity> activityProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public WifiViewModelModule_ProvideViewModelFactory(WifiViewModelModule module,
      Provider<BaseActivity> activityProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public WifiViewModel get() {
    return provideInstance(module, activityProvider, factoryProvider);
  }

  public static WifiViewModel provideInstance(WifiViewModelModule module,
      Provider<BaseActivity> activityProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return proxyProvideViewModel(module, activityProvider.get(), factoryProvider.get());
  }

  public static WifiViewModelModule_ProvideViewModelFactory create(WifiViewModelModule module,
      Provider<BaseActivity> activityProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new WifiViewModelModule_ProvideViewModelFactory(module, activityProvider, factoryProvider);
  }

  public static WifiViewModel proxyProvideViewModel(WifiViewModelModule instance,
      BaseActivity activity, ViewModelProvider.Factory factory) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    // The failure happens at injection time instead of later, when the view model is first used.
    return Preconditions.checkNotNull(instance.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
