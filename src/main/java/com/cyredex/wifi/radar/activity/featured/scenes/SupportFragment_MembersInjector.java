/*
 * Dagger members injector that sets the useCases field of a SupportFragment, either from its
 * provider through injectMembers or from a value passed to the static injectUseCases.
 */
package com.cyredex.wifi.radar.activity.featured.scenes;

import com.cyredex.wifi.radar.activity.featured.cases.SupportUseCases;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SupportFragment_MembersInjector implements MembersInjector<SupportFragment> {
  private final Provider<SupportUseCases> useCasesProvider;

  public SupportFragment_MembersInjector(Provider<SupportUseCases> useCasesProvider) {
    this.useCasesProvider = useCasesProvider;
  }

  public static MembersInjector<SupportFragment> create(
      Provider<SupportUseCases> useCasesProvider) {
    return new SupportFragment_MembersInjector(useCasesProvider);
  }

  @Override
  public void injectMembers(SupportFragment instance) {
    // The provider is read once per injection, and its result replaces whatever the field held.
    injectUseCases(instance, useCasesProvider.get());
  }

  public static void injectUseCases(SupportFragment instance, SupportUseCases useCases) {
    // Works only while the field stays visible to this package.
    instance.useCases = useCases;
  }
}
