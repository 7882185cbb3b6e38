/*
 * Creates ProsContrasViewModel objects for Dagger from a preferences provider and a user
 * repository provider. create() wraps the two providers in a new factory, get() asks each provider
 * for a value and passes both to newInstance, and newInstance calls the view model constructor
 * with them.
 */
package com.welreno.presentation.proscons;

import com.welreno.data.local.ProsContrasPreferences;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProsContrasViewModel_Factory implements Factory<ProsContrasViewModel> {
  private final Provider<ProsContrasPreferences> prefsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ProsContrasViewModel_Factory(Provider<ProsContrasPreferences> prefsProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.prefsProvider = prefsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ProsContrasViewModel get() {
    // Values are fetched only when a view model is requested, and in constructor-argument order.
    return newInstance(prefsProvider.get(), userRepositoryProvider.get());
  }

  public static ProsContrasViewModel_Factory create(
      Provider<ProsContrasPreferences> prefsProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ProsContrasViewModel_Factory(prefsProvider, userRepositoryProvider);
  }

  public static ProsContrasViewModel newInstance(ProsContrasPreferences prefs,
      UserRepository userRepository) {
    return new ProsContrasViewModel(prefs, userRepository);
  }
}
