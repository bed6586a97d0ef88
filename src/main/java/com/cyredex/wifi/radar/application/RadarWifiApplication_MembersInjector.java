/*
 * Injects a RadarWifiApplication with its inherited iPassManager field, reusing
 * BaseApplication_MembersInjector's static setter instead of writing the field itself, so the
 * assignment lives in one place.
 */
package com.cyredex.wifi.radar.application;

import com.cyredex.wifi.radar.application.ipass.IPassManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadarWifiApplication_MembersInjector implements 
  MembersInjector<RadarWifiApplication> {
  private final Provider<IPassManager> iPassManagerProvider;

  public RadarWifiApplication_MembersInjector(Provider<IPassManager> iPassManagerProvider) {
    this.iPassManagerProvider = iPassManagerProvider;
  }

  public static MembersInjector<RadarWifiApplication> create(
      Provider<IPassManager> iPassManagerProvider) {
    return new RadarWifiApplication_MembersInjector(iPassManagerProvider);
  }

  @Override
  public void injectMembers(RadarWifiApplication instance) {
    // The manager is fetched from the provider on each injection; nothing is kept between calls.
    BaseApplication_MembersInjector.injectIPassManager(instance, iPassManagerProvider.get());
  }
}
