/*
 * Produces the intro Intent by resolving a Context from its provider, handing it to the module's
 * provideIntroIntent and refusing a null result. Each get builds it again, and
 * DefaultSplashBehaviour_Factory in this document takes an Intent provider of the same type for
 * its intro Intent argument.
 */
package com.cyredex.wifi.radar.application.modules;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NextelInitModule_ProvideIntroIntentFactory implements Factory<Intent> {
  private final NextelInitModule module;

  private final Provider<Context> contextProvider;

  public NextelInitModule_ProvideIntroIntentFactory(NextelInitModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Intent get() {
    return provideInstance(module, contextProvider);
  }

  public static Intent provideInstance(NextelInitModule module,
      Provider<Context> contextProvider) {
    // The Context is requested at call time, so the Intent is built against whatever Context the
    // provider gives then.
    return proxyProvideIntroIntent(module, contextProvider.get());
  }

  public static NextelInitModule_ProvideIntroIntentFactory create(
      NextelInitModule module, Provider<Context> contextProvider) {
    return new NextelInitModule_ProvideIntroIntentFactory(module, contextProvider);
  }

  public static Intent proxyProvideIntroIntent(NextelInitModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideIntroIntent(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
