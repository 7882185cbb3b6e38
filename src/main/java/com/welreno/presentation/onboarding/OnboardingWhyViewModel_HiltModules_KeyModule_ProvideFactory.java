/*
 * Exposes KeyModule.provide() for OnboardingWhyViewModel as a Dagger Factory of Boolean. get()
 * boxes the static result on each call.
 */
package com.welreno.presentation.onboarding;

import dagger.internal.Factory;

public final class OnboardingWhyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OnboardingWhyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OnboardingWhyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized on the first create() call, so under JVM class-loading rules
     * the one shared instance is built exactly once.
     */
    private static final OnboardingWhyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OnboardingWhyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
