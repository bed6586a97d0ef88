/*
 * Builds IntroViewModelFactory instances for Dagger from four providers: the intro use cases, the
 * BaseActivity, a PermissionRepository and a PermissionInfo. get() hands the providers to
 * provideInstance, which resolves each once per call and passes the results to the constructor in
 * declaration order. create packages the providers into a factory for the graph, and
 * newIntroViewModelFactory builds one directly from objects already resolved. The use cases are
 * typed as the NextelIntroUseCases interface, so the factory receives whichever implementation the
 * graph binds to it.
 */
package com.cyredex.wifi.radar.activity.intro.viewmodel;

import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCases;
import com.cyredex.wifi.radar.model.PermissionInfo;
import com.cyredex.wifi.radar.repository.permission.PermissionRepository;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntroViewModelFactory_Factory implements Factory<IntroViewModelFactory> {
  private final Provider<NextelIntroUseCases> useCasesProvider;

  private final Provider<BaseActivity> activityProvider;

  private final Provider<PermissionRepository> permissionRepositoryProvider;

  private final Provider<PermissionInfo> localizationPermissionInfoProvider;

  public IntroViewModelFactory_Factory(Provider<NextelIntroUseCases> useCasesProvider,
      Provider<BaseActivity> activityProvider,
      Provider<PermissionRepository> permissionRepositoryProvider,
      Provider<PermissionInfo> localizationPermissionInfoProvider) {
    this.useCasesProvider = useCasesProvider;
    this.activityProvider = activityProvider;
    this.permissionRepositoryProvider = permissionRepositoryProvider;
    this.localizationPermissionInfoProvider = localizationPermissionInfoProvider;
  }

  @Override
  public IntroViewModelFactory get() {
    return provideInstance(useCasesProvider, activityProvider, permissionRepositoryProvider, localizationPermissionInfoProvider);
  }

  public static IntroViewModelFactory provideInstance(
      Provider<NextelIntroUseCases> useCasesProvider, Provider<BaseActivity> activityProvider,
      Provider<PermissionRepository> permissionRepositoryProvider,
      Provider<PermissionInfo> localizationPermissionInfoProvider) {
    // Constructs a new IntroViewModelFactory on every call. Any sharing of instances must come
    // from scoping applied around this factory, not from this method.
    return new IntroViewModelFactory(useCasesProvider.get(), activityProvider.get(), permissionRepositoryProvider.get(), localizationPermissionInfoProvider.get());
  }

  public static IntroViewModelFactory_Factory create(
      Provider<NextelIntroUseCases> useCasesProvider, Provider<BaseActivity> activityProvider,
      Provider<PermissionRepository> permissionRepositoryProvider,
      Provider<PermissionInfo> localizationPermissionInfoProvider) {
    // Stores the providers without calling them, so nothing is resolved until get().
    return new IntroViewModelFactory_Factory(useCasesProvider, activityProvider, permissionRepositoryProvider, localizationPermissionInfoProvider);
  }

  public static IntroViewModelFactory newIntroViewModelFactory(NextelIntroUseCases useCases,
      BaseActivity activity, PermissionRepository permissionRepository,
      PermissionInfo localizationPermissionInfo) {
    return new IntroViewModelFactory(useCases, activity, permissionRepository, localizationPermissionInfo);
  }
}
