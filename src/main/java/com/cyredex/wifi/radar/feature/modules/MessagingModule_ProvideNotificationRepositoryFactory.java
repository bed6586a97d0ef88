/*
 * Supplies a NotificationRepository that MessagingModule makes from a Context. The constructor and
 * create() store the module and the Context provider. get() hands off to provideInstance, which
 * resolves the Context and calls proxyProvideNotificationRepository. That last step wraps the
 * module call in checkNotNull, so a null repository throws a NullPointerException with the
 * @Provides message instead of reaching the caller.
 */
package com.cyredex.wifi.radar.feature.modules;

import android.content.Context;

import com.cyredex.wifi.radar.repository.notification.NotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessagingModule_ProvideNotificationRepositoryFactory implements Factory<NotificationRepository> {
  private final MessagingModule module;

  private final Provider<Context> contextProvider;

  public MessagingModule_ProvideNotificationRepositoryFactory(MessagingModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationRepository get() {
    return provideInstance(module, contextProvider);
  }

  public static NotificationRepository provideInstance(MessagingModule module,
      Provider<Context> contextProvider) {
    // The Context is taken from the provider on each call and is never cached in this factory.
    return proxyProvideNotificationRepository(module, contextProvider.get());
  }

  public static MessagingModule_ProvideNotificationRepositoryFactory create(
      MessagingModule module, Provider<Context> contextProvider) {
    return new MessagingModule_ProvideNotificationRepositoryFactory(module, contextProvider);
  }

  public static NotificationRepository proxyProvideNotificationRepository(MessagingModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideNotificationRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
