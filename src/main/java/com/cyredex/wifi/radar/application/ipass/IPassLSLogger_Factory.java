/*
 * Hands out new IPassLSLogger objects; the logger needs no dependencies, so create returns one
 * shared factory instance to every caller, while get builds a fresh logger each time.
 */
package com.cyredex.wifi.radar.application.ipass;

import dagger.internal.Factory;

public final class IPassLSLogger_Factory implements Factory<IPassLSLogger> {
  private static final IPassLSLogger_Factory INSTANCE = new IPassLSLogger_Factory();

  @Override
  public IPassLSLogger get() {
    return provideInstance();
  }

  public static IPassLSLogger provideInstance() {
    return new IPassLSLogger();
  }

  public static IPassLSLogger_Factory create() {
    return INSTANCE;
  }

  public static IPassLSLogger newIPassLSLogger() {
    return new IPassLSLogger();
  }
}
