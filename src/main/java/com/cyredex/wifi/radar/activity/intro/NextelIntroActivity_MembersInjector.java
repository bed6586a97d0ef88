/*
 * Fills three fields of a NextelIntroActivity: its view model, a terms-and-conditions URL string
 * and a User repository. injectMembers takes one value from each provider in a fixed order and
 * writes it through a static setter. The setters can also be called on their own to set a single
 * field. They assign the fields directly, so those fields cannot be private.
 */
package com.cyredex.wifi.radar.activity.intro;

import com.cyredex.wifi.radar.activity.intro.viewmodel.NextelIntroViewModel;
import com.cyredex.wifi.radar.model.user.User;
import com.cyredex.wifi.radar.repository.BasicDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NextelIntroActivity_MembersInjector implements MembersInjector<NextelIntroActivity> {
  private final Provider<NextelIntroViewModel> viewModelProvider;

  private final Provider<String> termsAndConditionsUrlProvider;

  private final Provider<BasicDataRepository<User>> userRepositoryProvider;

  public NextelIntroActivity_MembersInjector(Provider<NextelIntroViewModel> viewModelProvider,
      Provider<String> termsAndConditionsUrlProvider,
      Provider<BasicDataRepository<User>> userRepositoryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.termsAndConditionsUrlProvider = termsAndConditionsUrlProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<NextelIntroActivity> create(
      Provider<NextelIntroViewModel> viewModelProvider,
      Provider<String> termsAndConditionsUrlProvider,
      Provider<BasicDataRepository<User>> userRepositoryProvider) {
    return new NextelIntroActivity_MembersInjector(viewModelProvider, termsAndConditionsUrlProvider, userRepositoryProvider);
  }

  /**
   * The view model is obtained before the URL and the repository. If a provider throws, the fields
   * after it stay unset, and fields already written keep their new values.
   */
  @Override
  public void injectMembers(NextelIntroActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectTermsAndConditionsUrl(instance, termsAndConditionsUrlProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  /**
   * Overwrites whatever the field held before, and no null check is applied here.
   */
  public static void injectViewModel(NextelIntroActivity instance, NextelIntroViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTermsAndConditionsUrl(NextelIntroActivity instance,
      String termsAndConditionsUrl) {
    instance.termsAndConditionsUrl = termsAndConditionsUrl;
  }

  public static void injectUserRepository(NextelIntroActivity instance,
      BasicDataRepository<User> userRepository) {
    instance.userRepository = userRepository;
  }
}
