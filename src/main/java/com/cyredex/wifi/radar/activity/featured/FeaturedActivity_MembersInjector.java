/*
 * Dagger members injector that fills the connectionHandler field of a FeaturedActivity.
 * injectMembers asks the stored provider for a value on each call, while the static
 * injectConnectionHandler sets the field from a value the caller already holds.
 */
package com.cyredex.wifi.radar.activity.featured;

import com.cyredex.wifi.radar.activity.featured.handlers.SpecialConnectionHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeaturedActivity_MembersInjector implements MembersInjector<FeaturedActivity> {
  private final Provider<SpecialConnectionHandler> connectionHandlerProvider;

  public FeaturedActivity_MembersInjector(
      Provider<SpecialConnectionHandler> connectionHandlerProvider) {
    this.connectionHandlerProvider = connectionHandlerProvider;
  }

  public static MembersInjector<FeaturedActivity> create(
      Provider<SpecialConnectionHandler> connectionHandlerProvider) {
    return new FeaturedActivity_MembersInjector(connectionHandlerProvider);
  }

  @Override
  public void injectMembers(FeaturedActivity instance) {
    // Whether two activities share a handler depends on how the provider scopes its values, not on
    // this class.
    injectConnectionHandler(instance, connectionHandlerProvider.get());
  }

  public static void injectConnectionHandler(FeaturedActivity instance,
      SpecialConnectionHandler connectionHandler) {
    // A direct field write from another class, so the field must not be private.
    instance.connectionHandler = connectionHandler;
  }
}
