/*
 * Registers ChangePasswordViewModel for Hilt injection. BindsModule puts the instance into the
 * view-model map under its class key. KeyModule adds that key to the set of injectable view model
 * classes.
 */
package com.quaviro.laiqian.mobile.ui.change;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChangePasswordViewModel_HiltModules {
  private ChangePasswordViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ChangePasswordViewModel.class)
    public abstract ViewModel binds(ChangePasswordViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ChangePasswordViewModel.class)
    public static boolean provide() {
      // The true value carries no data. Being present in the key set is what counts.
      return true;
    }
  }
}
