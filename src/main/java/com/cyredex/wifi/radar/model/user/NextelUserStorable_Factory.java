/*
 * Builds NextelUserStorable objects for Dagger by taking a Moshi from the held provider on each
 * get() and passing it to the constructor. create wraps a provider, and newNextelUserStorable
 * builds from a Moshi already in hand.
 */
package com.cyredex.wifi.radar.model.user;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextelUserStorable_Factory implements Factory<NextelUserStorable> {
  private final Provider<Moshi> moshiProvider;

  public NextelUserStorable_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public NextelUserStorable get() {
    return provideInstance(moshiProvider);
  }

  public static NextelUserStorable provideInstance(Provider<Moshi> moshiProvider) {
    // The provider is asked again on every call, so whether instances share one Moshi depends on
    // how that provider is scoped.
    return new NextelUserStorable(moshiProvider.get());
  }

  public static NextelUserStorable_Factory create(Provider<Moshi> moshiProvider) {
    return new NextelUserStorable_Factory(moshiProvider);
  }

  public static NextelUserStorable newNextelUserStorable(Moshi moshi) {
    return new NextelUserStorable(moshi);
  }
}
