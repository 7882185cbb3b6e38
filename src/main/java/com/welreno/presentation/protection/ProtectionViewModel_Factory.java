/*
 * Creates ProtectionViewModel objects for Dagger from five providers: an Android Context,
 * protection preferences, self-lock preferences, the user repository and the partner repository.
 * create() wraps the providers in a new factory, get() asks each provider for a value and passes
 * them to newInstance, and newInstance calls the view model constructor. Code that already holds
 * all five dependencies can call newInstance directly and skip the providers.
 */
package com.welreno.presentation.protection;

import android.content.Context;

import com.welreno.data.local.ProtectionPreferences;
import com.welreno.data.local.SelfLockPreferences;
import com.welreno.domain.repository.PartnerRepository;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProtectionViewModel_Factory implements Factory<ProtectionViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ProtectionPreferences> prefsProvider;

  private final Provider<SelfLockPreferences> selfLockProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PartnerRepository> partnerRepositoryProvider;

  public ProtectionViewModel_Factory(Provider<Context> contextProvider,
      Provider<ProtectionPreferences> prefsProvider,
      Provider<SelfLockPreferences> selfLockProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PartnerRepository> partnerRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.selfLockProvider = selfLockProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.partnerRepositoryProvider = partnerRepositoryProvider;
  }

  @Override
  public ProtectionViewModel get() {
    // Each provider is queried on every get(), in constructor order, so each new view model
    // resolves all five dependencies at that moment. Whether the same objects come back each time
    // depends on their own bindings, not on this factory.
    return newInstance(contextProvider.get(), prefsProvider.get(), selfLockProvider.get(), userRepositoryProvider.get(), partnerRepositoryProvider.get());
  }

  public static ProtectionViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ProtectionPreferences> prefsProvider,
      Provider<SelfLockPreferences> selfLockProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PartnerRepository> partnerRepositoryProvider) {
    return new ProtectionViewModel_Factory(contextProvider, prefsProvider, selfLockProvider, userRepositoryProvider, partnerRepositoryProvider);
  }

  public static ProtectionViewModel newInstance(Context context, ProtectionPreferences prefs,
      SelfLockPreferences selfLock, UserRepository userRepository,
      PartnerRepository partnerRepository) {
    return new ProtectionViewModel(context, prefs, selfLock, userRepository, partnerRepository);
  }
}
