/*
 * Builds OnboardingWhyViewModel instances for Dagger from a WhyPreferences provider and a
 * UserRepository provider. create() and the constructor only keep the providers. Each get()
 * resolves both, preferences first, and passes them through newInstance() to the constructor, so a
 * fresh view model is returned on every call.
 */
package com.welreno.presentation.onboarding;

import com.welreno.data.local.WhyPreferences;
import com.welreno.domain.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingWhyViewModel_Factory implements Factory<OnboardingWhyViewModel> {
  private final Provider<WhyPreferences> whyPreferencesProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public OnboardingWhyViewModel_Factory(Provider<WhyPreferences> whyPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.whyPreferencesProvider = whyPreferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public OnboardingWhyViewModel get() {
    return newInstance(whyPreferencesProvider.get(), userRepositoryProvider.get());
  }

  public static OnboardingWhyViewModel_Factory create(
      Provider<WhyPreferences> whyPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new OnboardingWhyViewModel_Factory(whyPreferencesProvider, userRepositoryProvider);
  }

  public static OnboardingWhyViewModel newInstance(WhyPreferences whyPreferences,
      UserRepository userRepository) {
    // Callers that already hold both dependencies can use this directly and skip the providers.
    return new OnboardingWhyViewModel(whyPreferences, userRepository);
  }
}
