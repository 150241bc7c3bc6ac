/*
 * Creates SettingsViewModel from an auth repository and a token store. The constructor and create
 * only store the Providers. Each get call resolves both and passes them to newInstance, which runs
 * the view model's constructor.
 */
package com.quaviro.laiqian.mobile.ui.settings;

import com.quaviro.laiqian.mobile.data.local.TokenStore;
import com.quaviro.laiqian.mobile.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public SettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public SettingsViewModel get() {
    // A new view model comes back on every call. Both dependencies are resolved again each time,
    // in argument order.
    return newInstance(authRepositoryProvider.get(), tokenStoreProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new SettingsViewModel_Factory(authRepositoryProvider, tokenStoreProvider);
  }

  public static SettingsViewModel newInstance(AuthRepository authRepository, TokenStore tokenStore) {
    return new SettingsViewModel(authRepository, tokenStore);
  }
}
