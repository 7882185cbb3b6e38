/*
 * Builds OnboardingViewModel instances for Dagger from five providers: an Android Context, partner
 * and user repositories, a session store and protection preferences. The constructor and create()
 * only keep the providers. get() resolves all five and hands them to newInstance(), which calls
 * the OnboardingViewModel constructor with the same argument order.
 */
package com.welreno.presentation.onboarding;

import android.content.Context;

import com.welreno.data.local.ProtectionPreferences;
import com.welreno.data.local.SessionDataStore;
import com.welreno.domain.repository.PartnerRepository;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  /**
   * The view model receives whatever Context this binding supplies, so that Context's lifetime is
   * decided by the binding and not by this factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PartnerRepository> partnerRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionDataStore> sessionProvider;

  private final Provider<ProtectionPreferences> protectionPreferencesProvider;

  public OnboardingViewModel_Factory(Provider<Context> contextProvider,
      Provider<PartnerRepository> partnerRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<SessionDataStore> sessionProvider,
      Provider<ProtectionPreferences> protectionPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.partnerRepositoryProvider = partnerRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.protectionPreferencesProvider = protectionPreferencesProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Each call resolves every provider again and constructs a new OnboardingViewModel. If a
    // provider throws, the exception propagates and no view model is built, although providers
    // earlier in the list have already been resolved.
    return newInstance(contextProvider.get(), partnerRepositoryProvider.get(), userRepositoryProvider.get(), sessionProvider.get(), protectionPreferencesProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<Context> contextProvider,
      Provider<PartnerRepository> partnerRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<SessionDataStore> sessionProvider,
      Provider<ProtectionPreferences> protectionPreferencesProvider) {
    return new OnboardingViewModel_Factory(contextProvider, partnerRepositoryProvider, userRepositoryProvider, sessionProvider, protectionPreferencesProvider);
  }

  /**
   * The parameter order must match the OnboardingViewModel constructor, so changing that
   * constructor means updating this signature, get(), the fields and create() together.
   */
  public static OnboardingViewModel newInstance(Context context,
      PartnerRepository partnerRepository, UserRepository userRepository,
      SessionDataStore session, ProtectionPreferences protectionPreferences) {
    return new OnboardingViewModel(context, partnerRepository, userRepository, session, protectionPreferences);
  }
}
