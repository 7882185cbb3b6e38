/*
 * Hooks OnboardingWhyViewModel into Hilt's ViewModel lookup with a pair of Dagger modules keyed by
 * the same class. KeyModule contributes the key to the set kept in the activity-retained
 * component. BindsModule contributes the matching ViewModel binding in the ViewModel component.
 */
package com.welreno.presentation.onboarding;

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
 * Hilt 모듈 — OnboardingWhyViewModel 에 의존성 주입하기 위한 보일러플레이트.
 */
public final class OnboardingWhyViewModel_HiltModules {
  private OnboardingWhyViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(OnboardingWhyViewModel.class)
    public static boolean provide() {
      // The boolean is only a placeholder value for the map entry; the class key is what records
      // the view model.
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
    @LazyClassKey(OnboardingWhyViewModel.class)
    public abstract ViewModel binds(OnboardingWhyViewModel vm);
  }
}
