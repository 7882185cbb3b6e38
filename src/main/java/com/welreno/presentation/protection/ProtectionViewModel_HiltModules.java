/*
 * Registers ProtectionViewModel with Hilt through two nested Dagger modules. BindsModule,
 * installed in the view-model component, binds the view model into the class-keyed ViewModel map
 * that Hilt creates instances from. KeyModule, installed in the activity-retained component,
 * records the same class in the key set.
 */
package com.welreno.presentation.protection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProtectionViewModel_HiltModules {
  private ProtectionViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ProtectionViewModel.class)
    public abstract ViewModel binds(ProtectionViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ProtectionViewModel.class)
    public static boolean provide() {
      // Only the class key matters here; true just gives the map entry a value.
      return true;
    }
  }
}
