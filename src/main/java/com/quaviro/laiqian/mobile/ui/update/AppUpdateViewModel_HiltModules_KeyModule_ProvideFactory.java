/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, whose get delegates to it and whose
 * create returns one shared instance.
 */
package com.quaviro.laiqian.mobile.ui.update;

import dagger.internal.Factory;

public final class AppUpdateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppUpdateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppUpdateViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class on its first use in create, so the single instance is
   * built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final AppUpdateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppUpdateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
