/*
 * Supplies the set of Requirement objects that RequirementsModule builds from a Context. get()
 * resolves the Context in provideInstance and passes it to proxyProvideRequirements, which throws
 * a NullPointerException if the module returns null. An empty set passes that check unchanged,
 * since only the reference is tested.
 */
package com.cyredex.wifi.radar.feature.modules;

import android.content.Context;

import com.cyredex.wifi.radar.repository.requirement.Requirement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/**
 * The whole Set<Requirement> is the provided value, the same type the requirements repository
 * factory takes through its Provider<Set<Requirement>>.
 */
public final class RequirementsModule_ProvideRequirementsFactory implements Factory<Set<Requirement>> {
  private final RequirementsModule module;

  private final Provider<Context> contextProvider;

  public RequirementsModule_ProvideRequirementsFactory(RequirementsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Set<Requirement> get() {
    return provideInstance(module, contextProvider);
  }

  public static Set<Requirement> provideInstance(RequirementsModule module,
      Provider<Context> contextProvider) {
    return proxyProvideRequirements(module, contextProvider.get());
  }

  public static RequirementsModule_ProvideRequirementsFactory create(RequirementsModule module,
      Provider<Context> contextProvider) {
    return new RequirementsModule_ProvideRequirementsFactory(module, contextProvider);
  }

  public static Set<Requirement> proxyProvideRequirements(RequirementsModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideRequirements(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
