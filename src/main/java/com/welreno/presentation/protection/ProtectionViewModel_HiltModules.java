package com.welreno.presentation.protection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProtectionViewModel_HiltModules {
  private ProtectionViewModel_HiltModules() {
  }

  /**
   * Puts the view model into the ViewModel map under a lazy class key, so its class loads only
   * when it is looked up.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProtectionViewModel.class)
    public abstract ViewModel binds(ProtectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key module's true entry lists this class as a Hilt view model key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ProtectionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
