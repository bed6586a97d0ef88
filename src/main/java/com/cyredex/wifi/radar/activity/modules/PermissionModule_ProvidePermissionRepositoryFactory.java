/*
 * Builds a PermissionRepository for an activity. get pulls the current BaseActivity from its
 * provider and hands it to the module's providePermissionRepository. Nothing is cached, so each
 * call asks the module again, and the static helpers run the same steps without a factory
 * instance.
 */
package com.cyredex.wifi.radar.activity.modules;

import com.cyredex.wifi.radar.repository.permission.PermissionRepository;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PermissionModule_ProvidePermissionRepositoryFactory implements Factory<PermissionRepository> {
  private final PermissionModule module;

  private final Provider<BaseActivity> actProvider;

  public PermissionModule_ProvidePermissionRepositoryFactory(PermissionModule module,
      Provider<BaseActivity> actProvider) {
    this.module = module;
    this.actProvider = actProvider;
  }

  @Override
  public PermissionRepository get() {
    return provideInstance(module, actProvider);
  }

  public static PermissionRepository provideInstance(PermissionModule module,
      Provider<BaseActivity> actProvider) {
    // The activity is fetched from actProvider on every call, so the repository is built for
    // whatever activity that provider returns at that moment.
    return proxyProvidePermissionRepository(module, actProvider.get());
  }

  public static PermissionModule_ProvidePermissionRepositoryFactory create(PermissionModule module,
      Provider<BaseActivity> actProvider) {
    return new PermissionModule_ProvidePermissionRepositoryFactory(module, actProvider);
  }

  public static PermissionRepository proxyProvidePermissionRepository(PermissionModule instance,
      BaseActivity act) {
    return Preconditions.checkNotNull(instance.providePermissionRepository(act), "Cannot return null from a non-@Nullable @Provides method");
  }

}
