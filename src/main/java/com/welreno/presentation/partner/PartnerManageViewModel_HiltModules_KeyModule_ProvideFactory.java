/*
 * Wraps KeyModule.provide() for PartnerManageViewModel as a Dagger Factory of Boolean. get()
 * delegates to the static provide() and boxes its result.
 */
package com.welreno.presentation.partner;

import dagger.internal.Factory;

public final class PartnerManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PartnerManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PartnerManageViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first touched by create(), which gives one lazily created,
     * shared factory instance.
     */
    private static final PartnerManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PartnerManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
