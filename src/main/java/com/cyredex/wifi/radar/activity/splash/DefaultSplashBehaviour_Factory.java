/*
 * Creates DefaultSplashBehaviour objects from three providers: a user repository, a preference
 * repository and an intro Intent. get and provideInstance pull one value from each provider and
 * pass them straight to the constructor, so each call builds a fresh behaviour.
 * newDefaultSplashBehaviour does the same from values already in hand, and create only wraps the
 * providers without resolving anything.
 */
package com.cyredex.wifi.radar.activity.splash;

import android.content.Intent;

import com.cyredex.wifi.radar.model.user.User;
import com.cyredex.wifi.radar.repository.BasicDataRepository;
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultSplashBehaviour_Factory implements Factory<DefaultSplashBehaviour> {
  private final Provider<BasicDataRepository<User>> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<Intent> introIntentProvider;

  /**
   * Providers are stored, not resolved, so none of the three dependencies is requested until get
   * is called.
   */
  public DefaultSplashBehaviour_Factory(Provider<BasicDataRepository<User>> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<Intent> introIntentProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.introIntentProvider = introIntentProvider;
  }

  @Override
  public DefaultSplashBehaviour get() {
    return provideInstance(userRepositoryProvider, preferenceRepositoryProvider, introIntentProvider);
  }

  public static DefaultSplashBehaviour provideInstance(
      Provider<BasicDataRepository<User>> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<Intent> introIntentProvider) {
    // Arguments are evaluated left to right, so the user repository is requested first and the
    // intro Intent last; a provider that throws stops construction before the later providers run.
    return new DefaultSplashBehaviour(userRepositoryProvider.get(), preferenceRepositoryProvider.get(), introIntentProvider.get());
  }

  public static DefaultSplashBehaviour_Factory create(
      Provider<BasicDataRepository<User>> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<Intent> introIntentProvider) {
    return new DefaultSplashBehaviour_Factory(userRepositoryProvider, preferenceRepositoryProvider, introIntentProvider);
  }

  public static DefaultSplashBehaviour newDefaultSplashBehaviour(
      BasicDataRepository<User> userRepository,
      PreferenceRepository preferenceRepository, Intent introIntent) {
    return new DefaultSplashBehaviour(userRepository, preferenceRepository, introIntent);
  }
}
