/*
 * Builds PlanViewModel instances for Dagger from a PlanPreferences provider and a UserRepository
 * provider. The constructor and create() store the providers without resolving them. get()
 * resolves both, preferences first, and passes them to newInstance(), which calls the
 * PlanViewModel constructor, so each call yields a new view model.
 */
package com.welreno.presentation.plan;

import com.welreno.data.local.PlanPreferences;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanViewModel_Factory implements Factory<PlanViewModel> {
  private final Provider<PlanPreferences> planPreferencesProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public PlanViewModel_Factory(Provider<PlanPreferences> planPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.planPreferencesProvider = planPreferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PlanViewModel get() {
    return newInstance(planPreferencesProvider.get(), userRepositoryProvider.get());
  }

  public static PlanViewModel_Factory create(Provider<PlanPreferences> planPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new PlanViewModel_Factory(planPreferencesProvider, userRepositoryProvider);
  }

  public static PlanViewModel newInstance(PlanPreferences planPreferences,
      UserRepository userRepository) {
    // The argument order here mirrors the PlanViewModel constructor and the order used in get().
    return new PlanViewModel(planPreferences, userRepository);
  }
}
