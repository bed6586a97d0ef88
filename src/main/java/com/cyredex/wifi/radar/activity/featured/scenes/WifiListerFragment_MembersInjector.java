/*
 * Dagger members injector that fills two fields of a WifiListerFragment, the view model and the
 * set of requirements, each from its own provider. injectMembers reads the providers in turn, and
 * the static helpers each assign a single field from a value the caller supplies.
 */
package com.cyredex.wifi.radar.activity.featured.scenes;

import com.cyredex.wifi.radar.activity.featured.viewmodel.WifiViewModel;
import com.cyredex.wifi.radar.repository.requirement.Requirement;

import dagger.MembersInjector;

import java.util.Set;

import javax.inject.Provider;

public final class WifiListerFragment_MembersInjector implements MembersInjector<WifiListerFragment> {
  private final Provider<WifiViewModel> viewModelProvider;

  private final Provider<Set<Requirement>> requirementsProvider;

  public WifiListerFragment_MembersInjector(
      Provider<WifiViewModel> viewModelProvider,
      Provider<Set<Requirement>> requirementsProvider) {
    this.viewModelProvider = viewModelProvider;
    this.requirementsProvider = requirementsProvider;
  }

  public static MembersInjector<WifiListerFragment> create(
      Provider<WifiViewModel> viewModelProvider,
      Provider<Set<Requirement>> requirementsProvider) {
    return new WifiListerFragment_MembersInjector(viewModelProvider, requirementsProvider);
  }

  @Override
  public void injectMembers(WifiListerFragment instance) {
    // The view model is set before the requirements, so if the requirements provider throws, the
    // view model stays assigned while the requirements keep their old value.
    injectViewModel(instance, viewModelProvider.get());
    injectRequirements(instance, requirementsProvider.get());
  }

  public static void injectViewModel(WifiListerFragment instance, WifiViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectRequirements(WifiListerFragment instance,
      Set<Requirement> requirements) {
    // The set reference is assigned as is, with no copy made here.
    instance.requirements = requirements;
  }
}
