/*
 * Registers AnalysisViewModel with Hilt's view-model map. BindsModule files the injected instance
 * under its class key, typed as ViewModel. KeyModule adds the same key to the key set that marks
 * the class as injectable.
 */
package com.quaviro.laiqian.mobile.ui.analysis;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnalysisViewModel_HiltModules {
  private AnalysisViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AnalysisViewModel.class)
    public abstract ViewModel binds(AnalysisViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AnalysisViewModel.class)
    public static boolean provide() {
      // The returned value is only a marker, because the class key carries the meaning.
      return true;
    }
  }
}
