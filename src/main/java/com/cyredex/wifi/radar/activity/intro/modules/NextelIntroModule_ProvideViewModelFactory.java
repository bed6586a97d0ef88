/*
 * Supplies NextelIntroViewModel to Dagger by calling NextelIntroModule.provideViewModel with a
 * BaseActivity and a ViewModelProvider.Factory taken from two providers. Each get() resolves both
 * providers again before calling the module. proxyProvideViewModel throws if the module returns
 * null, so a missing view model shows up at injection rather than later in the activity. The
 * module is held as a plain reference and shared across calls.
 */
package com.cyredex.wifi.radar.activity.intro.modules;

import androidx.lifecycle.ViewModelProvider;

import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NextelIntroModule_ProvideViewModelFactory implements Factory<NextelIntroViewModel> {
  private final NextelIntroModule module;

  private final Provider<BaseActivity> activityProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public NextelIntroModule_ProvideViewModelFactory(NextelIntroModule module,
      Provider<BaseActivity> activityProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public NextelIntroViewModel get() {
    return provideInstance(module, activityProvider, factoryProvider);
  }

  public static NextelIntroViewModel provideInstance(NextelIntroModule module,
      Provider<BaseActivity> activityProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    // The activity is resolved before the factory, because Java evaluates arguments left to right.
    return proxyProvideViewModel(module, activityProvider.get(), factoryProvider.get());
  }

  public static NextelIntroModule_ProvideViewModelFactory create(NextelIntroModule module,
      Provider<BaseActivity> activityProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new NextelIntroModule_ProvideViewModelFactory(module, activityProvider, factoryProvider);
  }

  /**
   * Public and static, so the module method can be called with arguments already resolved, without
   * going through the providers.
   */
  public static NextelIntroViewModel proxyProvideViewModel(NextelIntroModule instance,
      BaseActivity activity, ViewModelProvider.Factory factory) {
    return Preconditions.checkNotNull(instance.provideViewModel(activity, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
