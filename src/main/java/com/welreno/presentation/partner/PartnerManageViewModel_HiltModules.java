/*
 * Makes PartnerManageViewModel available to Hilt's ViewModel map through two Dagger modules
 * sharing one class key. KeyModule adds the key to the set in the activity-retained component.
 * BindsModule binds the same key to the PartnerManageViewModel instance in the ViewModel
 * component.
 */
package com.welreno.presentation.partner;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt 모듈 — PartnerManageViewModel 에 의존성 주입하기 위한 보일러플레이트.
 */
public final class PartnerManageViewModel_HiltModules {
  private PartnerManageViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PartnerManageViewModel.class)
    public static boolean provide() {
      // The value true is a filler for the map entry; what counts is that an entry exists under
      // this class key.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PartnerManageViewModel.class)
    public abstract ViewModel binds(PartnerManageViewModel vm);
  }
}
