/*
 * Supplies a RequirementsRepository by passing a Set<Requirement> to
 * RequirementsModule.provideRequirementsRepository. The set comes from its own provider, so get()
 * first resolves that set and then builds the repository from it through
 * proxyProvideRequirementsRepository. A null repository from the module throws a
 * NullPointerException. A null or empty set is not checked here and goes straight to the module.
 */
package com.cyredex.wifi.radar.feature.modules;

import com.cyredex.wifi.radar.repository.requirement.Requirement;
import com.cyredex.wifi.radar.repository.requirement.RequirementsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class RequirementsModule_ProvideRequirementsRepositoryFactory implements Factory<RequirementsRepository> {
  private final RequirementsModule module;

  private final Provider<Set<Requirement>> requirementsProvider;

  public RequirementsModule_ProvideRequirementsRepositoryFactory(RequirementsModule module,
      Provider<Set<Requirement>> requirementsProvider) {
    this.module = module;
    this.requirementsProvider = requirementsProvider;
  }

  @Override
  public RequirementsRepository get() {
    return provideInstance(module, requirementsProvider);
  }

  public static RequirementsRepository provideInstance(RequirementsModule module,
      Provider<Set<Requirement>> requirementsProvider) {
    // The set provider is called every time, so whether each repository gets the same set or a
    // newly built one depends on how that provider is scoped.
    return proxyProvideRequirementsRepository(module, requirementsProvider.get());
  }

  public static RequirementsModule_ProvideRequirementsRepositoryFactory create(
      RequirementsModule module, Provider<Set<Requirement>> requirementsProvider) {
    return new RequirementsModule_ProvideRequirementsRepositoryFactory(module, requirementsProvider);
  }

  public static RequirementsRepository proxyProvideRequirementsRepository(RequirementsModule instance,
      Set<Requirement> requirements) {
    return Preconditions.checkNotNull(instance.provideRequirementsRepository(requirements), "Cannot return null from a non-@Nullable @Provides method");
  }
}
