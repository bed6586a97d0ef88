/*
 * Dagger factory that builds a SettingsUseCasesImpl from three providers. get forwards to
 * provideInstance, which calls each provider once and passes the manager, context and activity to
 * the constructor in that order. create wraps the providers in a factory, and
 * newSettingsUseCasesImpl skips providers when the caller already holds the three values.
 */
package com.cyredex.wifi.radar.activity.featured.cases;

import android.content.Context;

import com.cyredex.wifi.radar.application.ipass.IPassManager;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsUseCasesImpl_Factory implements Factory<SettingsUseCasesImpl> {
  private final Provider<IPassManager> iPassManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<BaseActivity> activityProvider;

  public SettingsUseCasesImpl_Factory(
      Provider<IPassManager> iPassManagerProvider,
      Provider<Context> contextProvider,
      Provider<BaseActivity> activityProvider) {
    this.iPassManagerProvider = iPassManagerProvider;
    this.contextProvider = contextProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public SettingsUseCasesImpl get() {
    // Each get builds a new instance, because nothing is cached here.
    return provideInstance(iPassManagerProvider, contextProvider, activityProvider);
  }

  public static SettingsUseCasesImpl provideInstance(
      Provider<IPassManager> iPassManagerProvider,
      Provider<Context> contextProvider,
      Provider<BaseActivity> activityProvider) {
    // Java evaluates arguments left to right, so the providers are asked in this order and any
    // side effects of their get calls follow it too.
    return new SettingsUseCasesImpl(
        iPassManagerProvider.get(), contextProvider.get(), activityProvider.get());
  }

  public static SettingsUseCasesImpl_Factory create(
      Provider<IPassManager> iPassManagerProvider,
      Provider<Context> contextProvider,
      Provider<BaseActivity> activityProvider) {
    return new SettingsUseCasesImpl_Factory(
        iPassManagerProvider, contextProvider, activityProvider);
  }

  public static SettingsUseCasesImpl newSettingsUseCasesImpl(
      IPassManager iPassManager, Context context, BaseActivity activity) {
    return new SettingsUseCasesImpl(iPassManager, context, activity);
  }
}
