/*
 * Creates SettingsViewModel objects for Dagger from six providers: the auth and user repositories
 * plus the home-cache, local-stats, partner and self-lock preferences. create() wraps them in a
 * new factory, get() takes one value from each and passes them to newInstance, and newInstance
 * hands them to the view model constructor in the same order. Callers that already hold all six
 * dependencies can use newInstance without any providers.
 */
package com.welreno.presentation.settings;

import com.welreno.data.local.HomeCachePreferences;
import com.welreno.data.local.LocalStatsPreferences;
import com.welreno.data.local.PartnerPreferences;
import com.welreno.data.local.SelfLockPreferences;
import com.welreno.domain.repository.AuthRepository;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<HomeCachePreferences> homeCacheProvider;

  private final Provider<LocalStatsPreferences> statsProvider;

  private final Provider<PartnerPreferences> partnerPreferencesProvider;

  private final Provider<SelfLockPreferences> selfLockProvider;

  /**
   * Stores the providers without calling them, so nothing is resolved until get() runs; a null
   * provider would only fail at that point, with a NullPointerException.
   */
  public SettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<HomeCachePreferences> homeCacheProvider,
      Provider<LocalStatsPreferences> statsProvider,
      Provider<PartnerPreferences> partnerPreferencesProvider,
      Provider<SelfLockPreferences> selfLockProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.homeCacheProvider = homeCacheProvider;
    this.statsProvider = statsProvider;
    this.partnerPreferencesProvider = partnerPreferencesProvider;
    this.selfLockProvider = selfLockProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each call resolves all six dependencies afresh from their providers, in constructor order.
    // Whether the objects are shared between view models depends on the providers' own bindings,
    // not on this factory.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get(), homeCacheProvider.get(), statsProvider.get(), partnerPreferencesProvider.get(), selfLockProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<HomeCachePreferences> homeCacheProvider,
      Provider<LocalStatsPreferences> statsProvider,
      Provider<PartnerPreferences> partnerPreferencesProvider,
      Provider<SelfLockPreferences> selfLockProvider) {
    return new SettingsViewModel_Factory(authRepositoryProvider, userRepositoryProvider, homeCacheProvider, statsProvider, partnerPreferencesProvider, selfLockProvider);
  }

  public static SettingsViewModel newInstance(AuthRepository authRepository,
      UserRepository userRepository, HomeCachePreferences homeCache,
      LocalStatsPreferences statsPreferences, PartnerPreferences partnerPreferences,
      SelfLockPreferences selfLockPreferences) {
    return new SettingsViewModel(authRepository, userRepository, homeCache, statsPreferences, partnerPreferences, selfLockPreferences);
  }
}
