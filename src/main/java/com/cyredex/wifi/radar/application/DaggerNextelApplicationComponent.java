/*
 * Wires the application's object graph: a root component built from an Application and default
 * modules, with nested components for the intro screen, a per-user feature scope, its background
 * service and its activity screens. Each initialize method creates providers in dependency order,
 * and each provider captures the providers assigned before it. Most providers are wrapped in
 * DoubleCheck, which keeps one instance per component instance. Nested components are inner
 * classes, so they read the root's cached providers directly and share those instances, while
 * their own providers cache once per nested instance. Callers build the root with builder(), open
 * nested components through plusIntro, plusFeatured and the feature-level plus methods, then call
 * injectTo to fill fields of the application, activities, fragments and the service.
 */
package com.cyredex.wifi.radar.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.cyredex.wifi.radar.activity.featured.FeatureActivityComponent;
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity;
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity_MembersInjector;
import com.cyredex.wifi.radar.activity.featured.cases.SettingsUseCases;
import com.cyredex.wifi.radar.activity.featured.cases.SettingsUseCasesImpl_Factory;
import com.cyredex.wifi.radar.activity.featured.cases.SupportUseCases;
import com.cyredex.wifi.radar.activity.featured.cases.SupportUseCasesImpl_Factory;
import com.cyredex.wifi.radar.activity.featured.handlers.IPassSpecialConnectionHandler_Factory;
import com.cyredex.wifi.radar.activity.featured.handlers.SpecialConnectionHandler;
import com.cyredex.wifi.radar.activity.featured.model.NextelSupportEmailComposer_Factory;
import com.cyredex.wifi.radar.activity.featured.scenes.SettingsFragment;
import com.cyredex.wifi.radar.activity.featured.scenes.SettingsFragment_MembersInjector;
import com.cyredex.wifi.radar.activity.featured.scenes.SupportFragment;
import com.cyredex.wifi.radar.activity.featured.scenes.SupportFragment_MembersInjector;
import com.cyredex.wifi.radar.activity.featured.scenes.WifiListerFragment;
import com.cyredex.wifi.radar.activity.featured.scenes.WifiListerFragment_MembersInjector;
import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModel;
import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModelFactory_Factory;
import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModelModule;
import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModelModule_ProvideViewModelFactory;
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity;
import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity_MembersInjector;
import com.cyredex.wifi.radar.activity.intro.NextelIntroComponent;
import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCases;
import com.cyredex.wifi.radar.activity.intro.cases.NextelIntroUseCasesImpl_Factory;
import com.cyredex.wifi.radar.activity.intro.modules.NextelIntroModule;
import com.cyredex.wifi.radar.activity.intro.modules.NextelIntroModule_ProvideTermsAndConditionsUrlFactory;
import com.cyredex.wifi.radar.activity.intro.modules.NextelIntroModule_ProvideViewModelFactory;
import com.cyredex.wifi.radar.activity.intro.viewmodel.IntroViewModelFactory_Factory;
import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel;
import com.cyredex.wifi.radar.activity.modules.PermissionModule;
import com.cyredex.wifi.radar.activity.modules.PermissionModule_ProvideLocationPermissionInfoFactory;
import com.cyredex.wifi.radar.activity.modules.PermissionModule_ProvidePermissionRepositoryFactory;
import com.cyredex.wifi.radar.activity.splash.DefaultSplashBehaviour;
import com.cyredex.wifi.radar.activity.splash.SplashActivity;
import com.cyredex.wifi.radar.activity.splash.SplashActivity_MembersInjector;
import com.cyredex.wifi.radar.api.NextelRetrofitService;
import com.cyredex.wifi.radar.application.ipass.IPassLSLogger;
import com.cyredex.wifi.radar.application.ipass.IPassLSLogger_Factory;
import com.cyredex.wifi.radar.application.ipass.IPassManager;
import com.cyredex.wifi.radar.application.ipass.IPassUserActivator;
import com.cyredex.wifi.radar.application.ipass.NextelUserActivator_Factory;
import com.cyredex.wifi.radar.application.modules.ApplicationModule;
import com.cyredex.wifi.radar.application.modules.ApplicationModule_ProvideContextFactory;
import com.cyredex.wifi.radar.application.modules.DataTransformerModule;
import com.cyredex.wifi.radar.application.modules.DataTransformerModule_ProvideMoshiFactory;
import com.cyredex.wifi.radar.application.modules.IPassModule;
import com.cyredex.wifi.radar.application.modules.IPassModule_ProvideIPassManagerFactory;
import com.cyredex.wifi.radar.application.modules.NetworkModule;
import com.cyredex.wifi.radar.application.modules.NetworkModule_ApiConfigModule_ProvideApiConfigurationFactory;
import com.cyredex.wifi.radar.application.modules.NetworkModule_ProvideOkHttpFactory;
import com.cyredex.wifi.radar.application.modules.NetworkModule_ProvideRetrofitFactory;
import com.cyredex.wifi.radar.application.modules.NextelInitModule;
import com.cyredex.wifi.radar.application.modules.NextelInitModule_ProvideIntroIntentFactory;
import com.cyredex.wifi.radar.application.modules.NextelServicesModule;
import com.cyredex.wifi.radar.application.modules.NextelServicesModule_ProvideNextelServiceFactory;
import com.cyredex.wifi.radar.application.modules.PersistenceModule;
import com.cyredex.wifi.radar.application.modules.PersistenceModule_ProvidePreferenceRepositoryFactory;
import com.cyredex.wifi.radar.application.modules.PersistenceModule_ProvideSharedPreferencesFactory;
import com.cyredex.wifi.radar.feature.BaseFeatureMaster_Factory;
import com.cyredex.wifi.radar.feature.FeatureComponent;
import com.cyredex.wifi.radar.feature.FeatureMaster;
import com.cyredex.wifi.radar.feature.modules.MessagingModule;
import com.cyredex.wifi.radar.feature.modules.MessagingModule_ProvideNotificationChannelFactory;
import com.cyredex.wifi.radar.feature.modules.MessagingModule_ProvideNotificationRepositoryFactory;
import com.cyredex.wifi.radar.feature.modules.RequirementsModule;
import com.cyredex.wifi.radar.feature.modules.RequirementsModule_ProvideRequirementsFactory;
import com.cyredex.wifi.radar.feature.modules.RequirementsModule_ProvideRequirementsRepositoryFactory;
import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCases;
import com.cyredex.wifi.radar.feature.wifi.WifiFeatureUseCasesImpl_Factory;
import com.cyredex.wifi.radar.model.PermissionInfo;
import com.cyredex.wifi.radar.model.api.ApiConfiguration;
import com.cyredex.wifi.radar.model.notification.NotificationChannel;
import com.cyredex.wifi.radar.model.store.JsonStorable;
import com.cyredex.wifi.radar.model.user.NextelUserStorable_Factory;
import com.cyredex.wifi.radar.model.user.User;
import com.cyredex.wifi.radar.repository.BasicDataRepository;
import com.cyredex.wifi.radar.repository.notification.NotificationRepository;
import com.cyredex.wifi.radar.repository.permission.PermissionRepository;
import com.cyredex.wifi.radar.repository.preference.PreferenceRepository;
import com.cyredex.wifi.radar.repository.requirement.Requirement;
import com.cyredex.wifi.radar.repository.requirement.RequirementsRepository;
import com.cyredex.wifi.radar.repository.user.NextelUserRepository_Factory;
import com.cyredex.wifi.radar.repository.wifi.IPassWifiRepository_Factory;
import com.cyredex.wifi.radar.repository.wifi.WifiRepository;
import com.cyredex.wifi.radar.service.FeatureServiceComponent;
import com.cyredex.wifi.radar.service.WifiWatcherService;
import com.cyredex.wifi.radar.service.WifiWatcherService_MembersInjector;
import com.cyredex.wifi.radar.ui.BaseActivity;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Several providers below are concrete-class factories cast to raw Provider so they can stand in
 * for interface-typed providers. These suppressions silence the unchecked and raw-type warnings
 * those casts produce.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerNextelApplicationComponent implements NextelApplicationComponent {
  // Yields the Application passed to the builder. Besides feeding IPassManager and Context, it is
  // handed straight to the feature component's wifi use cases.
  private Provider<Application> applicationProvider;

  private Provider<IPassManager> provideIPassManagerProvider;

  private Provider<IPassLSLogger> iPassLSLoggerProvider;

  private Provider<Context> provideContextProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<PreferenceRepository> providePreferenceRepositoryProvider;

  private Provider<Moshi> provideMoshiProvider;

  // Unscoped factory that is kept only so it can be wrapped. Dependents use
  // provideUserJsonStorableProvider, the cached form; the same pattern holds for the other
  // *_Factory fields here.
  private NextelUserStorable_Factory nextelUserStorableProvider;

  private Provider<JsonStorable<User>> provideUserJsonStorableProvider;

  private NextelUserRepository_Factory nextelUserRepositoryProvider;

  private Provider<BasicDataRepository<User>> provideUserRepositoryProvider;

  // Stored because getNamedIntent calls this module on every splash injection, long after
  // initialize has finished.
  private NextelInitModule nextelInitModule;

  private BaseFeatureMaster_Factory baseFeatureMasterProvider;

  private Provider<FeatureMaster> provideFeatureMasterProvider;

  // Stored because each FeatureComponentImpl builds its notification providers from this root
  // module when it is created.
  private MessagingModule messagingModule;

  private Provider<ApiConfiguration> provideApiConfigurationProvider;

  private Provider<OkHttpClient> provideOkHttpProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<NextelRetrofitService> provideNextelServiceProvider;

  private NextelUserActivator_Factory nextelUserActivatorProvider;

  private Provider<IPassUserActivator> provideUserActivatorProvider;

  // Private, so the only way in is Builder.build, which has already rejected a missing application
  // and filled every module.
  private DaggerNextelApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static NextelApplicationComponent.Builder builder() {
    return new Builder();
  }

  // Not cached. Each call asks the module for a new Intent built from the current cached Context,
  // so every splash injection gets its own Intent.
  private Intent getNamedIntent() {
    return NextelInitModule_ProvideIntroIntentFactory.proxyProvideIntroIntent(nextelInitModule, provideContextProvider.get());
  }

  // Built fresh on each call from the two singleton repositories and a new intro Intent, so each
  // SplashActivity receives a distinct behaviour object.
  private DefaultSplashBehaviour getDefaultSplashBehaviour() {
    return new DefaultSplashBehaviour(provideUserRepositoryProvider.get(), providePreferenceRepositoryProvider.get(), getNamedIntent());
  }

  // Order matters here. Each factory is handed the provider fields as they stand at that moment,
  // so a field must be assigned before any factory that uses it. Moving a line above its
  // dependency would pass null into that factory. DoubleCheck.provider caches the first value it
  // returns, which makes each wrapped binding a single instance for this component.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Created first because the IPassManager factory below takes it as a dependency.
    this.iPassLSLoggerProvider = DoubleCheck.provider(IPassLSLogger_Factory.create());
    this.applicationProvider = InstanceFactory.create(builder.application);
    // IPassManager needs both the logger and the Application. The raw cast lets the logger
    // provider match the factory's parameter type.
    this.provideIPassManagerProvider = DoubleCheck.provider(IPassModule_ProvideIPassManagerFactory.create(builder.iPassModule, (Provider) iPassLSLoggerProvider, applicationProvider));
    // Context is derived from the Application. It is cached, and the persistence, Moshi,
    // feature-master and feature-scope bindings all reuse this one provider.
    this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule, applicationProvider));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(PersistenceModule_ProvideSharedPreferencesFactory.create(builder.persistenceModule, provideContextProvider));
    // The preference repository reads the cached SharedPreferences and Context, so both must
    // already exist at this point.
    this.providePreferenceRepositoryProvider = DoubleCheck.provider(PersistenceModule_ProvidePreferenceRepositoryFactory.create(builder.persistenceModule, provideSharedPreferencesProvider, provideContextProvider));
    this.provideMoshiProvider = DoubleCheck.provider(DataTransformerModule_ProvideMoshiFactory.create(builder.dataTransformerModule, provideContextProvider));
    // The user storable is built on the cached Moshi instance. Wrapping it in the next line makes
    // JsonStorable<User> resolve to one shared object.
    this.nextelUserStorableProvider = NextelUserStorable_Factory.create(provideMoshiProvider);
    this.provideUserJsonStorableProvider = DoubleCheck.provider((Provider) nextelUserStorableProvider);
    // The user repository combines preferences with the user storable. The splash behaviour, the
    // intro activity and the user activator all use the cached result.
    this.nextelUserRepositoryProvider = NextelUserRepository_Factory.create(providePreferenceRepositoryProvider, provideUserJsonStorableProvider);
    this.provideUserRepositoryProvider = DoubleCheck.provider((Provider) nextelUserRepositoryProvider);
    // Copied from the builder so the field is set before getNamedIntent can run during any later
    // splash injection.
    this.nextelInitModule = builder.nextelInitModule;
    this.baseFeatureMasterProvider = BaseFeatureMaster_Factory.create(providePreferenceRepositoryProvider, provideContextProvider);
    this.provideFeatureMasterProvider = DoubleCheck.provider((Provider) baseFeatureMasterProvider);
    this.messagingModule = builder.messagingModule;
    // One cached API configuration feeds both the OkHttp client and Retrofit, so the two always
    // see the same settings.
    this.provideApiConfigurationProvider = DoubleCheck.provider(NetworkModule_ApiConfigModule_ProvideApiConfigurationFactory.create(builder.apiConfigModule));
    this.provideOkHttpProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpFactory.create(builder.networkModule, provideApiConfigurationProvider));
    // Retrofit depends on Moshi, the configuration and the OkHttp client, and the service in the
    // next line is derived from Retrofit. All of them are cached, so every caller shares one
    // network stack.
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(builder.networkModule, provideMoshiProvider, provideApiConfigurationProvider, provideOkHttpProvider));
    this.provideNextelServiceProvider = DoubleCheck.provider(NextelServicesModule_ProvideNextelServiceFactory.create(builder.nextelServicesModule, provideRetrofitProvider));
    // The activator reads IPassManager, the user repository and preferences. The intro component
    // reaches its cached form through the enclosing instance.
    this.nextelUserActivatorProvider = NextelUserActivator_Factory.create(provideIPassManagerProvider, provideUserRepositoryProvider, providePreferenceRepositoryProvider);
    this.provideUserActivatorProvider = DoubleCheck.provider((Provider) nextelUserActivatorProvider);
  }

  // Returns a new builder on each call. Each FeatureComponent built from it gets its own
  // feature-scope instances while still sharing the root singletons.
  @Override
  public FeatureComponent.Builder plusFeatured() {
    return new FeatureComponentBuilder();
  }

  @Override
  public void injectTo(BaseApplication application) {
    injectBaseApplication(application);
  }

  @Override
  public void injectTo(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  // Returns the same cached FeatureMaster for this component on every call, built from preferences
  // and Context on the first call.
  @Override
  public FeatureMaster featureMaster() {
    return provideFeatureMasterProvider.get();
  }

  // Returns a new builder each time, so every intro component built has its own activity-bound
  // instances.
  @Override
  public NextelIntroComponent.Builder plusIntro() {
    return new NextelIntroComponentBuilder();
  }

  @Override
  public void injectTo(RadarWifiApplication application) {
    injectRadarWifiApplication(application);
  }

  @Override
  public void injectTo(FeatureMaster master) {
  }

  // Gives the application the root's single cached IPassManager.
  private BaseApplication injectBaseApplication(BaseApplication instance) {
    BaseApplication_MembersInjector.injectIPassManager(instance, provideIPassManagerProvider.get());
    return instance;
  }

  // Receives a new DefaultSplashBehaviour on every injection, because that binding is not cached.
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectSplashBehaviour(instance, getDefaultSplashBehaviour());
    return instance;
  }

  // Uses the BaseApplication injector, so RadarWifiApplication receives the same cached
  // IPassManager instance through the same field.
  private RadarWifiApplication injectRadarWifiApplication(RadarWifiApplication instance) {
    BaseApplication_MembersInjector.injectIPassManager(instance, provideIPassManagerProvider.get());
    return instance;
  }

  // Private and static, and none of its methods sets the module fields. As a result, build always
  // fills every module with a new default instance, and only the application comes from the
  // caller.
  private static final class Builder implements NextelApplicationComponent.Builder {
    private ApplicationModule applicationModule;

    private IPassModule iPassModule;

    private PersistenceModule persistenceModule;

    private DataTransformerModule dataTransformerModule;

    private NextelInitModule nextelInitModule;

    private NetworkModule.ApiConfigModule apiConfigModule;

    private NetworkModule networkModule;

    private NextelServicesModule nextelServicesModule;

    private MessagingModule messagingModule;

    private Application application;

    @Override
    public DaggerNextelApplicationComponent.Builder application(Application application) {
      // checkNotNull throws NullPointerException straight away for null, so a null application
      // fails here rather than later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public NextelApplicationComponent build() {
      if (iPassModule == null) {
        this.iPassModule = new IPassModule();
      }
      if (applicationModule == null) {
        this.applicationModule = new ApplicationModule();
      }
      if (persistenceModule == null) {
        this.persistenceModule = new PersistenceModule();
      }
      if (dataTransformerModule == null) {
        this.dataTransformerModule = new DataTransformerModule();
      }
      if (nextelInitModule == null) {
        this.nextelInitModule = new NextelInitModule();
      }
      if (apiConfigModule == null) {
        this.apiConfigModule = new NetworkModule.ApiConfigModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (nextelServicesModule == null) {
        this.nextelServicesModule = new NextelServicesModule();
      }
      if (messagingModule == null) {
        this.messagingModule = new MessagingModule();
      }
      // A missing application is reported as IllegalStateException once the default modules are
      // set. No component is created in that case.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerNextelApplicationComponent(this);
    }
  }

  // An inner class, so the component it builds can reach the root's cached network service, user
  // activator and user repository.
  private final class NextelIntroComponentBuilder implements NextelIntroComponent.Builder {
    private PermissionModule permissionModule;

    private NextelIntroModule nextelIntroModule;

    private BaseActivity activity;

    @Override
    public NextelIntroComponent build() {
      if (permissionModule == null) {
        this.permissionModule = new PermissionModule();
      }
      if (nextelIntroModule == null) {
        this.nextelIntroModule = new NextelIntroModule();
      }
      // The activity has no default. Building without calling activity() throws
      // IllegalStateException.
      if (activity == null) {
        throw new IllegalStateException(BaseActivity.class.getCanonicalName() + " must be set");
      }
      return new NextelIntroComponentImpl(this);
    }

    @Override
    public NextelIntroComponentBuilder activity(BaseActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }
  }

  // Holds the intro-screen bindings, each cached once per built component. A second component
  // built for another activity gets its own permission repository, use cases, view-model factory
  // and view model.
  private final class NextelIntroComponentImpl implements NextelIntroComponent {
    private NextelIntroModule nextelIntroModule;

    private Provider<BaseActivity> activityProvider;

    private Provider<PermissionRepository> providePermissionRepositoryProvider;

    private Provider<PermissionInfo> provideLocationPermissionInfoProvider;

    private NextelIntroUseCasesImpl_Factory nextelIntroUseCasesImplProvider;

    private Provider<NextelIntroUseCases> provideUseCasesProvider;

    private IntroViewModelFactory_Factory introViewModelFactoryProvider;

    private Provider<ViewModelProvider.Factory> provideViewModelFactoryProvider;

    private Provider<NextelIntroViewModel> provideViewModelProvider;

    private NextelIntroComponentImpl(NextelIntroComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final NextelIntroComponentBuilder builder) {
      // Wraps the given activity. This same instance reaches the permission repository, use cases,
      // view-model factory and view model.
      this.activityProvider = InstanceFactory.create(builder.activity);
      this.providePermissionRepositoryProvider = DoubleCheck.provider(PermissionModule_ProvidePermissionRepositoryFactory.create(builder.permissionModule, activityProvider));
      this.provideLocationPermissionInfoProvider = DoubleCheck.provider(PermissionModule_ProvideLocationPermissionInfoFactory.create(builder.permissionModule));
      // The use cases combine the root's cached network service and user activator with this
      // component's activity and permission providers. All five must already be assigned when this
      // line runs.
      this.nextelIntroUseCasesImplProvider = NextelIntroUseCasesImpl_Factory.create(provideNextelServiceProvider, provideUserActivatorProvider, activityProvider, providePermissionRepositoryProvider, provideLocationPermissionInfoProvider);
      this.provideUseCasesProvider = DoubleCheck.provider((Provider) nextelIntroUseCasesImplProvider);
      // The view-model factory takes the cached use cases together with the activity and
      // permission bindings. It is then wrapped so a single factory serves this component.
      this.introViewModelFactoryProvider = IntroViewModelFactory_Factory.create(provideUseCasesProvider, activityProvider, providePermissionRepositoryProvider, provideLocationPermissionInfoProvider);
      this.provideViewModelFactoryProvider = DoubleCheck.provider((Provider) introViewModelFactoryProvider);
      // The module obtains the view model from the activity and the cached factory. Because this
      // provider is cached, repeated injections through one component receive the same view model.
      this.provideViewModelProvider = DoubleCheck.provider(NextelIntroModule_ProvideViewModelFactory.create(builder.nextelIntroModule, activityProvider, provideViewModelFactoryProvider));
      // Stored because the terms URL is read from the module at each injection rather than during
      // initialize.
      this.nextelIntroModule = builder.nextelIntroModule;
    }

    @Override
    public void injectTo(NextelIntroActivity activity) {
      injectNextelIntroActivity(activity);
    }

    private NextelIntroActivity injectNextelIntroActivity(NextelIntroActivity instance) {
      NextelIntroActivity_MembersInjector.injectViewModel(instance, provideViewModelProvider.get());
      // The terms URL is requested from the module on every injection and not cached. The user
      // repository, by contrast, is the root's shared instance.
      NextelIntroActivity_MembersInjector.injectTermsAndConditionsUrl(instance, NextelIntroModule_ProvideTermsAndConditionsUrlFactory.proxyProvideTermsAndConditionsUrl(nextelIntroModule));
      NextelIntroActivity_MembersInjector.injectUserRepository(instance, provideUserRepositoryProvider.get());
      return instance;
    }
  }

  // Builds the per-user scope. A User is mandatory, and the requirements module falls back to a
  // default because no setter assigns it.
  private final class FeatureComponentBuilder implements FeatureComponent.Builder {
    private RequirementsModule requirementsModule;

    private User withFeaturedUser;

    @Override
    public FeatureComponent build() {
      if (requirementsModule == null) {
        this.requirementsModule = new RequirementsModule();
      }
      if (withFeaturedUser == null) {
        throw new IllegalStateException(User.class.getCanonicalName() + " must be set");
      }
      return new FeatureComponentImpl(this);
    }

    @Override
    public FeatureComponentBuilder withFeaturedUser(User user) {
      // Rejects null immediately with NullPointerException. The user is then bound as a fixed
      // instance for the whole feature scope.
      this.withFeaturedUser = Preconditions.checkNotNull(user);
      return this;
    }
  }

  // Per-user scope that lives between the root and the service and activity components. Its cached
  // wifi repository, requirements repository and wifi use cases are shared by every service and
  // activity component opened from this instance.
  private final class FeatureComponentImpl implements FeatureComponent {
    private Provider<NotificationRepository> provideNotificationRepositoryProvider;

    private Provider<NotificationChannel> provideNotificationChannelProvider;

    private Provider<Set<Requirement>> provideRequirementsProvider;

    /**
     * Set-typed view of the requirements, assembled by SetFactory, and fed only to the
     * requirements repository.
     */
    private Provider<Set<Requirement>> setOfRequirementProvider;

    private Provider<RequirementsRepository> provideRequirementsRepositoryProvider;

    private Provider<User> withFeaturedUserProvider;

    private IPassWifiRepository_Factory iPassWifiRepositoryProvider;

    private Provider<WifiRepository> provideWifiRepositoryProvider;

    private WifiFeatureUseCasesImpl_Factory wifiFeatureUseCasesImplProvider;

    private Provider<WifiFeatureUseCases> provideUseCasesProvider;

    private FeatureComponentImpl(FeatureComponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Builds a new set on each call from the cached requirements collection. The argument 1 is
     * only the size hint given to SetBuilder; a collection of three requirements still yields a
     * three-element set.
     */
    private Set<Requirement> getSetOfRequirement() {
      return SetBuilder.<Requirement>newSetBuilder(1).addAll(provideRequirementsProvider.get()).build();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FeatureComponentBuilder builder) {
      // Uses the root's messaging module and Context, read through the enclosing instance, so the
      // root must already be initialized. That always holds, because the root finished initialize
      // in its constructor.
      this.provideNotificationRepositoryProvider = DoubleCheck.provider(MessagingModule_ProvideNotificationRepositoryFactory.create(DaggerNextelApplicationComponent.this.messagingModule, DaggerNextelApplicationComponent.this.provideContextProvider));
      this.provideNotificationChannelProvider = DoubleCheck.provider(MessagingModule_ProvideNotificationChannelFactory.create(DaggerNextelApplicationComponent.this.messagingModule));
      // The requirements collection is cached per feature component. getSetOfRequirement and
      // setOfRequirementProvider both draw from this one provider.
      this.provideRequirementsProvider = DoubleCheck.provider(RequirementsModule_ProvideRequirementsFactory.create(builder.requirementsModule, DaggerNextelApplicationComponent.this.provideContextProvider));
      // SetFactory is given zero single-element providers and one collection provider. It is not
      // cached, so each get assembles a set, but the cached repository below calls it only once.
      this.setOfRequirementProvider = SetFactory.<Requirement>builder(0, 1).addCollectionProvider(provideRequirementsProvider).build();
      this.provideRequirementsRepositoryProvider = DoubleCheck.provider(RequirementsModule_ProvideRequirementsRepositoryFactory.create(builder.requirementsModule, setOfRequirementProvider));
      // Binds the user passed to the builder. It reaches the support e-mail composer in the
      // activity component.
      this.withFeaturedUserProvider = InstanceFactory.create(builder.withFeaturedUser);
      // The wifi repository combines the root's IPassManager, Context and preferences. Once
      // wrapped, it is the one instance used by both the wifi use cases and the special connection
      // handler.
      this.iPassWifiRepositoryProvider = IPassWifiRepository_Factory.create(DaggerNextelApplicationComponent.this.provideIPassManagerProvider, DaggerNextelApplicationComponent.this.provideContextProvider, DaggerNextelApplicationComponent.this.providePreferenceRepositoryProvider);
      this.provideWifiRepositoryProvider = DoubleCheck.provider((Provider) iPassWifiRepositoryProvider);
      // The wifi use cases need the Application plus the four feature-level providers. That is why
      // this line comes after all of them.
      this.wifiFeatureUseCasesImplProvider = WifiFeatureUseCasesImpl_Factory.create(DaggerNextelApplicationComponent.this.applicationProvider, provideNotificationRepositoryProvider, provideNotificationChannelProvider, provideRequirementsRepositoryProvider, provideWifiRepositoryProvider);
      this.provideUseCasesProvider = DoubleCheck.provider((Provider) wifiFeatureUseCasesImplProvider);
    }

    /**
     * Returns a new builder each call; service components take no inputs and draw everything from
     * this scope and the root.
     */
    @Override
    public FeatureServiceComponent.Builder plusServiceComponent() {
      return new FeatureServiceComponentBuilder();
    }

    /**
     * Returns a new builder each call. Every activity component built from it shares this scope's
     * wifi repository and use cases.
     */
    @Override
    public FeatureActivityComponent.Builder plusActivityComponent() {
      return new FeatureActivityComponentBuilder();
    }

    private final class FeatureServiceComponentBuilder implements FeatureServiceComponent.Builder {
      @Override
      public FeatureServiceComponent build() {
        return new FeatureServiceComponentImpl(this);
      }
    }

    /**
     * Has no state of its own. Everything it injects comes from the enclosing feature scope and
     * the root.
     */
    private final class FeatureServiceComponentImpl implements FeatureServiceComponent {
      private FeatureServiceComponentImpl(FeatureServiceComponentBuilder builder) {
      }

      @Override
      public void injectTo(WifiWatcherService service) {
        injectWifiWatcherService(service);
      }

      private WifiWatcherService injectWifiWatcherService(WifiWatcherService instance) {
        WifiWatcherService_MembersInjector.injectPreferenceRepository(instance, DaggerNextelApplicationComponent.this.providePreferenceRepositoryProvider.get());
        // The unqualified provideUseCasesProvider here is FeatureComponentImpl's
        // WifiFeatureUseCases provider, since this class declares no field of that name.
        WifiWatcherService_MembersInjector.injectWifiFeatureUseCases(instance, provideUseCasesProvider.get());
        return instance;
      }
    }

    /**
     * Requires an activity; the wifi view-model module falls back to a default because no setter
     * assigns it.
     */
    private final class FeatureActivityComponentBuilder implements FeatureActivityComponent.Builder {
      private WifiViewModelModule wifiViewModelModule;

      private BaseActivity activity;

      @Override
      public FeatureActivityComponent build() {
        if (wifiViewModelModule == null) {
          this.wifiViewModelModule = new WifiViewModelModule();
        }
        if (activity == null) {
          throw new IllegalStateException(BaseActivity.class.getCanonicalName() + " must be set");
        }
        return new FeatureActivityComponentImpl(this);
      }

      @Override
      public FeatureActivityComponentBuilder activity(BaseActivity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }
    }

    /**
     * Holds the screen bindings for one activity, each cached per built component. The
     * feature-scope and root instances it uses are shared with sibling components.
     */
    private final class FeatureActivityComponentImpl implements FeatureActivityComponent {
      private Provider<BaseActivity> activityProvider;

      private IPassSpecialConnectionHandler_Factory iPassSpecialConnectionHandlerProvider;

      private Provider<SpecialConnectionHandler> provideSpecialConnectionHandlerProvider;

      private WifiViewModelFactory_Factory wifiViewModelFactoryProvider;

      private Provider<ViewModelProvider.Factory> provideViewModelFactoryProvider;

      private Provider<WifiViewModel> provideViewModelProvider;

      private SettingsUseCasesImpl_Factory settingsUseCasesImplProvider;

      private Provider<SettingsUseCases> provideUseCasesProvider;

      private NextelSupportEmailComposer_Factory nextelSupportEmailComposerProvider;

      private SupportUseCasesImpl_Factory supportUseCasesImplProvider;

      private Provider<SupportUseCases> provideSupportUseCasesProvider;

      private FeatureActivityComponentImpl(FeatureActivityComponentBuilder builder) {
        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final FeatureActivityComponentBuilder builder) {
        this.activityProvider = InstanceFactory.create(builder.activity);
        // The connection handler pairs this activity with the root's IPassManager and the feature
        // scope's cached wifi repository.
        this.iPassSpecialConnectionHandlerProvider = IPassSpecialConnectionHandler_Factory.create(activityProvider, DaggerNextelApplicationComponent.this.provideIPassManagerProvider, FeatureComponentImpl.this.provideWifiRepositoryProvider);
        this.provideSpecialConnectionHandlerProvider = DoubleCheck.provider((Provider) iPassSpecialConnectionHandlerProvider);
        // Qualified with FeatureComponentImpl.this because this class's own
        // provideUseCasesProvider field, which holds the settings use cases, would otherwise
        // shadow the feature-level wifi use cases.
        this.wifiViewModelFactoryProvider = WifiViewModelFactory_Factory.create(activityProvider, FeatureComponentImpl.this.provideUseCasesProvider);
        this.provideViewModelFactoryProvider = DoubleCheck.provider((Provider) wifiViewModelFactoryProvider);
        // The view model is produced by the module from the activity and the cached factory.
        // WifiListerFragment therefore gets the same instance each time it is injected through
        // this component.
        this.provideViewModelProvider = DoubleCheck.provider(WifiViewModelModule_ProvideViewModelFactory.create(builder.wifiViewModelModule, activityProvider, provideViewModelFactoryProvider));
        this.settingsUseCasesImplProvider = SettingsUseCasesImpl_Factory.create(DaggerNextelApplicationComponent.this.provideIPassManagerProvider, DaggerNextelApplicationComponent.this.provideContextProvider, activityProvider);
        // This assignment is the settings use cases, which are distinct from the feature-level
        // field of the same name.
        this.provideUseCasesProvider = DoubleCheck.provider((Provider) settingsUseCasesImplProvider);
        // The composer factory reads the feature scope's user. It stays unscoped and is consumed
        // through the cached support use cases.
        this.nextelSupportEmailComposerProvider = NextelSupportEmailComposer_Factory.create(FeatureComponentImpl.this.withFeaturedUserProvider);
        // The raw cast lets the concrete composer factory fill the use-case factory's parameter
        // type.
        this.supportUseCasesImplProvider = SupportUseCasesImpl_Factory.create(activityProvider, (Provider) nextelSupportEmailComposerProvider);
        this.provideSupportUseCasesProvider = DoubleCheck.provider((Provider) supportUseCasesImplProvider);
      }

      @Override
      public void injectTo(FeaturedActivity activity) {
        injectFeaturedActivity(activity);
      }

      @Override
      public void injectTo(WifiListerFragment fragment) {
        injectWifiListerFragment(fragment);
      }

      @Override
      public void injectTo(SettingsFragment fragment) {
        injectSettingsFragment(fragment);
      }

      @Override
      public void injectTo(SupportFragment fragment) {
        injectSupportFragment(fragment);
      }

      private FeaturedActivity injectFeaturedActivity(FeaturedActivity instance) {
        FeaturedActivity_MembersInjector.injectConnectionHandler(instance, provideSpecialConnectionHandlerProvider.get());
        return instance;
      }

      private WifiListerFragment injectWifiListerFragment(WifiListerFragment instance) {
        WifiListerFragment_MembersInjector.injectViewModel(instance, provideViewModelProvider.get());
        // Receives a new set from getSetOfRequirement on every injection, unlike the cached view
        // model in the line above.
        WifiListerFragment_MembersInjector.injectRequirements(instance, getSetOfRequirement());
        return instance;
      }

      private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        SettingsFragment_MembersInjector.injectSettingsUseCases(instance, provideUseCasesProvider.get());
        return instance;
      }

      private SupportFragment injectSupportFragment(SupportFragment instance) {
        SupportFragment_MembersInjector.injectUseCases(instance, provideSupportUseCasesProvider.get());
        return instance;
      }
    }
  }
}
