/*
 * Sets the iPassManager field on an existing BaseApplication by taking one IPassManager from the
 * provider per injectMembers call and assigning it directly.
 */
package com.cyredex.wifi.radar.application;

import com.cyredex.wifi.radar.application.ipass.IPassManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseApplication_MembersInjector implements 
  MembersInjector<BaseApplication> {
  private final Provider<IPassManager> iPassManagerProvider;

  public BaseApplication_MembersInjector(Provider<IPassManager> iPassManagerProvider) {
    this.iPassManagerProvider = iPassManagerProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<IPassManager> iPassManagerProvider) {
    return new BaseApplication_MembersInjector(iPassManagerProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    injectIPassManager(instance, iPassManagerProvider.get());
  }

  /**
   * Static so that injectors for subclasses, such as the RadarWifiApplication one, can reuse this
   * single assignment step.
   */
  public static void injectIPassManager(BaseApplication instance, 
      IPassManager iPassManager) {
    instance.iPassManager = iPassManager;
  }
}
