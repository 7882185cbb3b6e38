/*
 * Gives Dagger a Factory<Boolean> for KeyModule's key-set entry. create() returns the one instance
 * held in InstanceHolder, created on first use, and get() and provide() both forward to
 * KeyModule.provide(), which returns true.
 */
package com.welreno.presentation.reto;

import dagger.internal.Factory;

public final class RetoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RetoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RetoViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final RetoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RetoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
