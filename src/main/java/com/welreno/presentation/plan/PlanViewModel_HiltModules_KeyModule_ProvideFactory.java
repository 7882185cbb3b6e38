/*
 * Adapts KeyModule.provide() for PlanViewModel into a Dagger Factory of Boolean. create() returns
 * a single shared instance and get() boxes the static result on each call.
 */
package com.welreno.presentation.plan;

import dagger.internal.Factory;

public final class PlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlanViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Initialized lazily on the first create() call through JVM holder-class loading.
     */
    private static final PlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
