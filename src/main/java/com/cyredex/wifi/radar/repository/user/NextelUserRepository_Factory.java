/*
 * Supplies NextelUserRepository objects to Dagger, combining a PreferenceRepository and a JSON
 * store of User from their providers. get() forwards to provideInstance, which resolves both
 * providers once per call and passes the results to the constructor. create builds the factory
 * from providers, and newNextelUserRepository builds from values directly.
 */
package com.cyredex.wifi.radar.repository.user;

import com.cyredex.wifi.radar.model.store.JsonStorable;
import com.cyredex.wifi.radar.model.user.User;
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextelUserRepository_Factory implements Factory<NextelUserRepository> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Typed by the JsonStorable<User> interface, not a concrete class, so whichever implementation
   * the graph binds is what the repository receives.
   */
  private final Provider<JsonStorable<User>> userStorableProvider;

  public NextelUserRepository_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<JsonStorable<User>> userStorableProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.userStorableProvider = userStorableProvider;
  }

  @Override
  public NextelUserRepository get() {
    return provideInstance(preferenceRepositoryProvider, userStorableProvider);
  }

  public static NextelUserRepository provideInstance(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<JsonStorable<User>> userStorableProvider) {
    // Preference repository first, storable second, matching the constructor's parameter order; a
    // new repository comes back on each call.
    return new NextelUserRepository(preferenceRepositoryProvider.get(), userStorableProvider.get());
  }

  public static NextelUserRepository_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<JsonStorable<User>> userStorableProvider) {
    return new NextelUserRepository_Factory(preferenceRepositoryProvider, userStorableProvider);
  }

  /**
   * Takes resolved dependencies, bypassing the providers and any scoping they apply.
   */
  public static NextelUserRepository newNextelUserRepository(
      PreferenceRepository preferenceRepository, JsonStorable<User> userStorable) {
    return new NextelUserRepository(preferenceRepository, userStorable);
  }
}
