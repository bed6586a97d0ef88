/*
 * Fills the splashBehaviour field of a SplashActivity that already exists: injectMembers fetches
 * one SplashBehaviour from the provider and writes it straight into the field, which must be
 * reachable from this package.
 */
package com.cyredex.wifi.radar.activity.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SplashBehaviour> splashBehaviourProvider;

  public SplashActivity_MembersInjector(Provider<SplashBehaviour> splashBehaviourProvider) {
    this.splashBehaviourProvider = splashBehaviourProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SplashBehaviour> splashBehaviourProvider) {
    return new SplashActivity_MembersInjector(splashBehaviourProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectSplashBehaviour(instance, splashBehaviourProvider.get());
  }

  public static void injectSplashBehaviour(SplashActivity instance,
      SplashBehaviour splashBehaviour) {
    // Plain field write with no null check; a second call overwrites the earlier value.
    instance.splashBehaviour = splashBehaviour;
  }
}
