/*
 * Builds AppUpdateViewModel objects for Dagger from three providers, one each for
 * UpdateRepository, UpdateInstaller and TokenStore. The constructor and create only store the
 * providers, so nothing is resolved until get runs. newInstance lets callers that already hold the
 * three objects build the view model directly.
 */
package com.quaviro.laiqian.mobile.ui.update;

import com.quaviro.laiqian.mobile.data.local.TokenStore;
import com.quaviro.laiqian.mobile.data.update.UpdateRepository;
import com.quaviro.laiqian.mobile.update.UpdateInstaller;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<UpdateRepository> updateRepositoryProvider;

  private final Provider<UpdateInstaller> installerProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public AppUpdateViewModel_Factory(Provider<UpdateRepository> updateRepositoryProvider,
      Provider<UpdateInstaller> installerProvider, Provider<TokenStore> tokenStoreProvider) {
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.installerProvider = installerProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // Each call asks every provider again, in constructor-argument order, so whether two view
    // models share a repository, installer or token store depends on how those providers are
    // scoped.
    return newInstance(updateRepositoryProvider.get(), installerProvider.get(), tokenStoreProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<UpdateRepository> updateRepositoryProvider,
      Provider<UpdateInstaller> installerProvider, Provider<TokenStore> tokenStoreProvider) {
    return new AppUpdateViewModel_Factory(updateRepositoryProvider, installerProvider, tokenStoreProvider);
  }

  public static AppUpdateViewModel newInstance(UpdateRepository updateRepository,
      UpdateInstaller installer, TokenStore tokenStore) {
    return new AppUpdateViewModel(updateRepository, installer, tokenStore);
  }
}
