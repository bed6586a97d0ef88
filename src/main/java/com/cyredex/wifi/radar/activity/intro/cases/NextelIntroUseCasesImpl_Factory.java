/*
 * Creates NextelIntroUseCasesImpl objects for Dagger from five providers: a NextelRetrofitService,
 * an IPassUserActivator, the BaseActivity, a PermissionRepository and a PermissionInfo. get()
 * delegates to provideInstance, which asks each provider once per call and passes the results to
 * the constructor in that fixed order. create wraps the providers into a factory for the graph.
 * newNextelIntroUseCasesImpl builds an instance directly from ready objects, without any provider.
 */
package com.cyredex.wifi.radar.activity.intro.cases;

import com.cyredex.wifi.radar.api.NextelRetrofitService;
import com.cyredex.wifi.radar.application.ipass.IPassUserActivator;
import com.cyredex.wifi.radar.model.PermissionInfo;
import com.cyredex.wifi.radar.repository.permission.PermissionRepository;
import com.cyredex.wifi.radar.ui.BaseActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextelIntroUseCasesImpl_Factory implements Factory<NextelIntroUseCasesImpl> {
  private final Provider<NextelRetrofitService> nextelServiceProvider;

  private final Provider<IPassUserActivator> userActivatorProvider;

  private final Provider<BaseActivity> activityProvider;

  private final Provider<PermissionRepository> permissionRepositoryProvider;

  private final Provider<PermissionInfo> localizationPermissionInfoProvider;

  public NextelIntroUseCasesImpl_Factory(Provider<NextelRetrofitService> nextelServiceProvider,
      Provider<IPassUserActivator> userActivatorProvider,
      Provider<BaseActivity> activityProvider,
      Provider<PermissionRepository> permissionRepositoryProvider,
      Provider<PermissionInfo> localizationPermissionInfoProvider) {
    this.nextelServiceProvider = nextelServiceProvider;
    this.userActivatorProvider = userActivatorProvider;
    this.activityProvider = activityProvider;
    this.permissionRepositoryProvider = permissionRepositoryProvider;
    this.localizationPermissionInfoProvider = localizationPermissionInfoProvider;
  }

  @Override
  public NextelIntroUseCasesImpl get() {
    return provideInstance(nextelServiceProvider, userActivatorProvider, activityProvider, permissionRepositoryProvider, localizationPermissionInfoProvider);
  }

  public static NextelIntroUseCasesImpl provideInstance(
      Provider<NextelRetrofitService> nextelServiceProvider,
      Provider<IPassUserActivator> userActivatorProvider,
      Provider<BaseActivity> activityProvider,
      Provider<PermissionRepository> permissionRepositoryProvider,
      Provider<PermissionInfo> localizationPermissionInfoProvider) {
    // Each call invokes every provider's get(), so unscoped providers give each use-cases object
    // its own dependencies. Arguments are evaluated left to right, so the Retrofit service is
    // obtained first and the PermissionInfo last.
    return new NextelIntroUseCasesImpl(nextelServiceProvider.get(), userActivatorProvider.get(), activityProvider.get(), permissionRepositoryProvider.get(), localizationPermissionInfoProvider.get());
  }

  public static NextelIntroUseCasesImpl_Factory create(
      Provider<NextelRetrofitService> nextelServiceProvider,
      Provider<IPassUserActivator> userActivatorProvider,
      Provider<BaseActivity> activityProvider,
      Provider<PermissionRepository> permissionRepositoryProvider,
      Provider<PermissionInfo> localizationPermissionInfoProvider) {
    // Only stores the providers. Nothing is resolved until get() is called, so the factory can be
    // wired into the graph before any dependency is requested.
    return new NextelIntroUseCasesImpl_Factory(nextelServiceProvider, userActivatorProvider, activityProvider, permissionRepositoryProvider, localizationPermissionInfoProvider);
  }

  /**
   * Calls the same five-argument constructor as provideInstance, so a change to that constructor's
   * parameters affects both paths.
   */
  public static NextelIntroUseCasesImpl newNextelIntroUseCasesImpl(
      NextelRetrofitService nextelService, IPassUserActivator userActivator, BaseActivity activity,
      PermissionRepository permissionRepository, PermissionInfo localizationPermissionInfo) {
    return new NextelIntroUseCasesImpl(nextelService, userActivator, activity, permissionRepository, localizationPermissionInfo);
  }
}
