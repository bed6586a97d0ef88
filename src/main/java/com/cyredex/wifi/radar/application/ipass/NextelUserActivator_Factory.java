/*
 * Builds NextelUserActivator objects from an IPassManager, a user repository and a preference
 * repository. get delegates to provideInstance, which resolves each provider once per call and
 * passes the results to the constructor, so every call yields a new activator. create stores the
 * providers without resolving them, and newNextelUserActivator skips providers for callers that
 * already hold the three values.
 */
package com.cyredex.wifi.radar.application.ipass;

import com.cyredex.wifi.radar.model.user.User;
import com.cyredex.wifi.radar.repository.BasicDataRepository;
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextelUserActivator_Factory implements Factory<NextelUserActivator> {
  private final Provider<IPassManager> managerProvider;

  private final Provider<BasicDataRepository<User>> userRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public NextelUserActivator_Factory(Provider<IPassManager> managerProvider,
      Provider<BasicDataRepository<User>> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.managerProvider = managerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public NextelUserActivator get() {
    return provideInstance(managerProvider, userRepositoryProvider, preferenceRepositoryProvider);
  }

  public static NextelUserActivator provideInstance(Provider<IPassManager> managerProvider,
      Provider<BasicDataRepository<User>> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    // Providers are resolved in argument order, manager first, so if resolving the manager fails
    // the repositories are never requested.
    return new NextelUserActivator(managerProvider.get(), userRepositoryProvider.get(), preferenceRepositoryProvider.get());
  }

  public static NextelUserActivator_Factory create(Provider<IPassManager> managerProvider,
      Provider<BasicDataRepository<User>> userRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new NextelUserActivator_Factory(managerProvider, userRepositoryProvider, preferenceRepositoryProvider);
  }

  /**
   * Argument order must match the NextelUserActivator constructor: manager, user repository,
   * preference repository.
   */
  public static NextelUserActivator newNextelUserActivator(IPassManager manager,
      BasicDataRepository<User> userRepository,
      PreferenceRepository preferenceRepository) {
    return new NextelUserActivator(manager, userRepository, preferenceRepository);
  }
}
