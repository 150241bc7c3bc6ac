/*
 * Registers AppUpdateViewModel with Hilt's view model lookup through two Dagger modules keyed by
 * the same class: KeyModule adds the class to the key set, and BindsModule maps it to an instance.
 */
package com.quaviro.laiqian.mobile.ui.update;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppUpdateViewModel_HiltModules {
  private AppUpdateViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AppUpdateViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Needs no body, because Dagger supplies the AppUpdateViewModel it can already build and
     * exposes it under the ViewModel type.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AppUpdateViewModel.class)
    public abstract ViewModel binds(AppUpdateViewModel viewmodel);
  }
}
