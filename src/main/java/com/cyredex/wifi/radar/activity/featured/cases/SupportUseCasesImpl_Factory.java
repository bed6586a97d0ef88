/*
 * Dagger factory for SupportUseCasesImpl that resolves an activity and an email composer from its
 * two providers on every get and hands them to the constructor. create stores the providers, and
 * newSupportUseCasesImpl builds the object from values the caller already has.
 */
package com.cyredex.wifi.radar.activity.featured.cases;

import com.cyredex.wifi.radar.model.EmailComposer;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SupportUseCasesImpl_Factory implements Factory<SupportUseCasesImpl> {
  private final Provider<BaseActivity> activityProvider;

  private final Provider<EmailComposer> emailComposerProvider;

  public SupportUseCasesImpl_Factory(
      Provider<BaseActivity> activityProvider,
      Provider<EmailComposer> emailComposerProvider) {
    this.activityProvider = activityProvider;
    this.emailComposerProvider = emailComposerProvider;
  }

  @Override
  public SupportUseCasesImpl get() {
    // A new object is built on every call, with no caching at this level.
    return provideInstance(activityProvider, emailComposerProvider);
  }

  public static SupportUseCasesImpl provideInstance(
      Provider<BaseActivity> activityProvider,
      Provider<EmailComposer> emailComposerProvider) {
    // The activity is fetched before the email composer, matching the constructor's parameter
    // order.
    return new SupportUseCasesImpl(
        activityProvider.get(), emailComposerProvider.get());
  }

  public static SupportUseCasesImpl_Factory create(
      Provider<BaseActivity> activityProvider,
      Provider<EmailComposer> emailComposerProvider) {
    return new SupportUseCasesImpl_Factory(activityProvider, emailComposerProvider);
  }

  public static SupportUseCasesImpl newSupportUseCasesImpl(
      BaseActivity activity, EmailComposer emailComposer) {
    return new SupportUseCasesImpl(activity, emailComposer);
  }
}
