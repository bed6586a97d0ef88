/*
 * Supplies the NotificationChannel that MessagingModule builds with no arguments, so the factory
 * holds only the module. get(), provideInstance and proxyProvideNotificationChannel form a
 * straight chain that ends in a null check throwing a NullPointerException. Each get() asks the
 * module again, so reuse of one channel is up to the module.
 */
package com.cyredex.wifi.radar.feature.modules;

import com.cyredex.wifi.radar.model.notification.NotificationChannel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessagingModule_ProvideNotificationChannelFactory implements Factory<NotificationChannel> {
  private final MessagingModule module;

  public MessagingModule_ProvideNotificationChannelFactory(MessagingModule module) {
    this.module = module;
  }

  @Override
  public NotificationChannel get() {
    return provideInstance(module);
  }

  public static NotificationChannel provideInstance(MessagingModule module) {
    return proxyProvideNotificationChannel(module);
  }

  public static MessagingModule_ProvideNotificationChannelFactory create(MessagingModule module) {
    return new MessagingModule_ProvideNotificationChannelFactory(module);
  }

  public static NotificationChannel proxyProvideNotificationChannel(MessagingModule instance) {
    return Preconditions.checkNotNull(instance.provideNotificationChannel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
