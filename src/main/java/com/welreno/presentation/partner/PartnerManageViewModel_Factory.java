/*
 * Builds PartnerManageViewModel instances for Dagger from a single PartnerRepository provider. The
 * provider is resolved on each get() and passed through newInstance() to the constructor, so every
 * call returns a new view model while the repository's sharing follows its own binding.
 */
package com.welreno.presentation.partner;

import com.welreno.domain.repository.PartnerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PartnerManageViewModel_Factory implements Factory<PartnerManageViewModel> {
  private final Provider<PartnerRepository> repoProvider;

  public PartnerManageViewModel_Factory(Provider<PartnerRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public PartnerManageViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static PartnerManageViewModel_Factory create(Provider<PartnerRepository> repoProvider) {
    return new PartnerManageViewModel_Factory(repoProvider);
  }

  public static PartnerManageViewModel newInstance(PartnerRepository repo) {
    return new PartnerManageViewModel(repo);
  }
}
