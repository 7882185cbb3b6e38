/*
 * Exposes KeyModule's key-set value to Dagger as a Factory<Boolean>. create() hands back a single
 * instance that InstanceHolder creates lazily, and get() and provide() both forward to
 * KeyModule.provide(), which returns true.
 */
package com.welreno.presentation.protection;

import dagger.internal.Factory;

public final class ProtectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProtectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProtectionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ProtectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProtectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
