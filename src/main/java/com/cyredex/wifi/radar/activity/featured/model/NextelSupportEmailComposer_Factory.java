/*
 * Dagger factory that creates a NextelSupportEmailComposer around the User obtained from its
 * single provider. get and provideInstance read the provider on each call, create wraps a
 * provider, and newNextelSupportEmailComposer builds one from a User already in hand.
 */
package com.cyredex.wifi.radar.activity.featured.model;

import com.cyredex.wifi.radar.model.user.User;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextelSupportEmailComposer_Factory implements Factory<NextelSupportEmailComposer> {
  private final Provider<User> userProvider;

  public NextelSupportEmailComposer_Factory(Provider<User> userProvider) {
    this.userProvider = userProvider;
  }

  @Override
  public NextelSupportEmailComposer get() {
    return provideInstance(userProvider);
  }

  public static NextelSupportEmailComposer provideInstance(Provider<User> userProvider) {
    // The user is resolved at the moment the composer is built and passed in as a value.
    return new NextelSupportEmailComposer(userProvider.get());
  }

  public static NextelSupportEmailComposer_Factory create(Provider<User> userProvider) {
    return new NextelSupportEmailComposer_Factory(userProvider);
  }

  public static NextelSupportEmailComposer newNextelSupportEmailComposer(User user) {
    return new NextelSupportEmailComposer(user);
  }
}
