package com.cyredex.wifi.radar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "radarwifi.alphacode.com.br";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nextel";
  public static final int VERSION_CODE = 6000900;
  public static final String VERSION_NAME = "6.0.9";
  public static final String API_AUTH_PASSWORD = "API_AUTH_PASSWORD_PLACEHOLDER";
  public static final String API_AUTH_PASSWORD_DEBUG = "API_AUTH_PASSWORD_DEBUG_PLACEHOLDER";
  public static final String API_AUTH_USERNAME = "API_AUTH_USERNAME_PLACEHOLDER";
  public static final String API_URL = "https://api.hotspot-service.example";
}
