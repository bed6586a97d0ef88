/*
 * Supplies a PermissionInfo on demand by asking the held PermissionModule for its location
 * permission info each time get runs; nothing is cached here, so every call reaches the module
 * again.
 */
package com.cyredex.wifi.radar.activity.modules;

import com.cyredex.wifi.radar.model.PermissionInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PermissionModule_ProvideLocationPermissionInfoFactory implements Factory<PermissionInfo> {
  private final PermissionModule module;

  public PermissionModule_ProvideLocationPermissionInfoFactory(PermissionModule module) {
    this.module = module;
  }

  @Override
  public PermissionInfo get() {
    return provideInstance(module);
  }

  public static PermissionInfo provideInstance(PermissionModule module) {
    return proxyProvideLocationPermissionInfo(module);
  }

  public static PermissionModule_ProvideLocationPermissionInfoFactory create(PermissionModule module) {
    return new PermissionModule_ProvideLocationPermissionInfoFactory(module);
  }

  public static PermissionInfo proxyProvideLocationPermissionInfo(PermissionModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // callers never receive null from this path.
    return Preconditions.checkNotNull(instance.provideLocationPermissionInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
