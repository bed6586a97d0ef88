/*
 * Builds a WifiFeatureUseCasesImpl from five dependencies: the Application, a
 * NotificationRepository, a NotificationChannel, a RequirementsRepository and a WifiRepository.
 * The factory stores one provider for each and resolves none of them until get(). get() goes
 * through provideInstance, which fetches all five values and calls the constructor.
 * newWifiFeatureUseCasesImpl serves callers that already hold the values. No null check is
 * applied, because the object comes from a constructor call rather than from a module method.
 */
package com.cyredex.wifi.radar.feature.wifi;

import android.app.Application;

import com.cyredex.wifi.radar.model.notification.NotificationChannel;
import com.cyredex.wifi.radar.repository.notification.NotificationRepository;
import com.cyredex.wifi.radar.repository.requirement.RequirementsRepository;
import com.cyredex.wifi.radar.repository.wifi.WifiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiFeatureUseCasesImpl_Factory implements Factory<WifiFeatureUseCasesImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  /**
   * The field is named for a watcher channel, but its type is plain NotificationChannel, so any
   * provider of that type fits; its value becomes the constructor's third argument.
   */
  private final Provider<NotificationChannel> wifiWatcherChannelProvider;

  private final Provider<RequirementsRepository> requirementsRepositoryProvider;

  private final Provider<WifiRepository> wifiRepositoryProvider;

  public WifiFeatureUseCasesImpl_Factory(Provider<Application> applicationProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<NotificationChannel> wifiWatcherChannelProvider,
      Provider<RequirementsRepository> requirementsRepositoryProvider,
      Provider<WifiRepository> wifiRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.wifiWatcherChannelProvider = wifiWatcherChannelProvider;
    this.requirementsRepositoryProvider = requirementsRepositoryProvider;
    this.wifiRepositoryProvider = wifiRepositoryProvider;
  }

  @Override
  public WifiFeatureUseCasesImpl get() {
    // All five provider types differ, so swapping any two arguments here or in provideInstance
    // fails to compile instead of silently miswiring a dependency.
    return provideInstance(applicationProvider, notificationRepositoryProvider, wifiWatcherChannelProvider, requirementsRepositoryProvider, wifiRepositoryProvider);
  }

  public static WifiFeatureUseCasesImpl provideInstance(Provider<Application> applicationProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<NotificationChannel> wifiWatcherChannelProvider,
      Provider<RequirementsRepository> requirementsRepositoryProvider,
      Provider<WifiRepository> wifiRepositoryProvider) {
    // The providers are resolved left to right, Application first and WifiRepository last; if one
    // throws, the ones after it are never called and no instance is built. Each call constructs a
    // new WifiFeatureUseCasesImpl, whatever the providers return.
    return new WifiFeatureUseCasesImpl(applicationProvider.get(), notificationRepositoryProvider.get(), wifiWatcherChannelProvider.get(), requirementsRepositoryProvider.get(), wifiRepositoryProvider.get());
  }

  public static WifiFeatureUseCasesImpl_Factory create(Provider<Application> applicationProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<NotificationChannel> wifiWatcherChannelProvider,
      Provider<RequirementsRepository> requirementsRepositoryProvider,
      Provider<WifiRepository> wifiRepositoryProvider) {
    return new WifiFeatureUseCasesImpl_Factory(applicationProvider, notificationRepositoryProvider, wifiWatcherChannelProvider, requirementsRepositoryProvider, wifiRepositoryProvider);
  }

  /**
   * Bypasses the providers entirely; the caller passes the five values in the constructor's order.
   */
  public static WifiFeatureUseCasesImpl newWifiFeatureUseCasesImpl(Application application,
      NotificationRepository notificationRepository, NotificationChannel wifiWatcherChannel,
      RequirementsRepository requirementsRepository, WifiRepository wifiRepository) {
    return new WifiFeatureUseCasesImpl(application, notificationRepository, wifiWatcherChannel, requirementsRepository, wifiRepository);
  }
}
