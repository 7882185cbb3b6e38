/*
 * Creates RetoViewModel objects for Dagger from a RetoPreferences provider and a user repository
 * provider. create() stores the providers in a new factory, get() reads one value from each and
 * passes them to newInstance, and newInstance calls the view model constructor with them
 * unchanged.
 */
package com.welreno.presentation.reto;

import com.welreno.data.local.RetoPreferences;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetoViewModel_Factory implements Factory<RetoViewModel> {
  private final Provider<RetoPreferences> retoPreferencesProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public RetoViewModel_Factory(Provider<RetoPreferences> retoPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.retoPreferencesProvider = retoPreferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public RetoViewModel get() {
    // Both dependencies are resolved at request time, in constructor-argument order.
    return newInstance(retoPreferencesProvider.get(), userRepositoryProvider.get());
  }

  public static RetoViewModel_Factory create(
      Provider<RetoPreferences> retoPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new RetoViewModel_Factory(retoPreferencesProvider, userRepositoryProvider);
  }

  public static RetoViewModel newInstance(RetoPreferences retoPreferences,
      UserRepository userRepository) {
    return new RetoViewModel(retoPreferences, userRepository);
  }
}
