/*
 * Exposes the terms-and-conditions URL string from NextelIntroModule as a Dagger binding. Each
 * get() calls the module's provideTermsAndConditionsUrl and throws a NullPointerException if it
 * returns null, so fields injected from here never receive null.
 */
package com.cyredex.wifi.radar.activity.intro.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NextelIntroModule_ProvideTermsAndConditionsUrlFactory implements Factory<String> {
  private final NextelIntroModule module;

  public NextelIntroModule_ProvideTermsAndConditionsUrlFactory(NextelIntroModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(NextelIntroModule module) {
    return proxyProvideTermsAndConditionsUrl(module);
  }

  public static NextelIntroModule_ProvideTermsAndConditionsUrlFactory create(
      NextelIntroModule module) {
    return new NextelIntroModule_ProvideTermsAndConditionsUrlFactory(module);
  }

  public static String proxyProvideTermsAndConditionsUrl(NextelIntroModule instance) {
    return Preconditions.checkNotNull(instance.provideTermsAndConditionsUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
