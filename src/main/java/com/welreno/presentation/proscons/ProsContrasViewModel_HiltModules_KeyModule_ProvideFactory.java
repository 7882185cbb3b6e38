/*
 * Supplies the Boolean for KeyModule's key-set entry as a Dagger factory. create() returns one
 * shared instance, held lazily in InstanceHolder, and get() and provide() both delegate to
 * KeyModule.provide(), which returns true.
 */
package com.welreno.presentation.proscons;

import dagger.internal.Factory;

public final class ProsContrasViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProsContrasViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProsContrasViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ProsContrasViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProsContrasViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
