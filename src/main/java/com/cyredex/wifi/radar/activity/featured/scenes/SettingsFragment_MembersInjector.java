/*
 * Dagger members injector that sets the settingsUseCases field of a SettingsFragment. The value
 * comes from the provider in injectMembers, or from the caller in the static
 * injectSettingsUseCases.
 */
package com.cyredex.wifi.radar.activity.featured.scenes;

import com.cyredex.wifi.radar.activity.featured.cases.SettingsUseCases;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SettingsUseCases> settingsUseCasesProvider;

  public SettingsFragment_MembersInjector(Provider<SettingsUseCases> settingsUseCasesProvider) {
    this.settingsUseCasesProvider = settingsUseCasesProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SettingsUseCases> settingsUseCasesProvider) {
    return new SettingsFragment_MembersInjector(settingsUseCasesProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Any value already in the field is overwritten, so calling injectMembers twice replaces it
    // with the provider's next result.
    injectSettingsUseCases(instance, settingsUseCasesProvider.get());
  }

  public static void injectSettingsUseCases(SettingsFragment instance,
      SettingsUseCases settingsUseCases) {
    // Assigned from outside the fragment, so the field must not be private.
    instance.settingsUseCases = settingsUseCases;
  }
}
