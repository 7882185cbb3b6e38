/*
 * Builds HomeViewModel instances for Dagger from three providers: a user repository, protection
 * preferences and a home cache. The constructor and create() only store the providers, so no
 * dependency is fetched until get() runs. get() resolves all three and passes them to
 * newInstance(), which is the plain constructor call and can also be used directly by callers that
 * already hold the objects.
 */
package com.welreno.presentation.home;

import com.welreno.data.local.HomeCachePreferences;
import com.welreno.data.local.ProtectionPreferences;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProtectionPreferences> protectionPreferencesProvider;

  private final Provider<HomeCachePreferences> homeCacheProvider;

  public HomeViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<ProtectionPreferences> protectionPreferencesProvider,
      Provider<HomeCachePreferences> homeCacheProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.protectionPreferencesProvider = protectionPreferencesProvider;
    this.homeCacheProvider = homeCacheProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are resolved in constructor-argument order and a new HomeViewModel is built on
    // every call. Whether the three dependencies are shared between view models depends on how
    // their own bindings are scoped.
    return newInstance(userRepositoryProvider.get(), protectionPreferencesProvider.get(), homeCacheProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<ProtectionPreferences> protectionPreferencesProvider,
      Provider<HomeCachePreferences> homeCacheProvider) {
    return new HomeViewModel_Factory(userRepositoryProvider, protectionPreferencesProvider, homeCacheProvider);
  }

  public static HomeViewModel newInstance(UserRepository userRepository,
      ProtectionPreferences protectionPreferences, HomeCachePreferences homeCache) {
    return new HomeViewModel(userRepository, protectionPreferences, homeCache);
  }
}
