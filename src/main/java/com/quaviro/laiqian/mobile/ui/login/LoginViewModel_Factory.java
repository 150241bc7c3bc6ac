/*
 * Builds LoginViewModel from an auth repository and a token store, pulling each from its Provider
 * when get runs. The constructor and create only keep the Providers, so nothing is resolved up
 * front.
 */
package com.quaviro.laiqian.mobile.ui.login;

import com.quaviro.laiqian.mobile.data.local.TokenStore;
import com.quaviro.laiqian.mobile.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public LoginViewModel get() {
    // The auth repository is fetched before the token store, and a new view model is returned on
    // every call.
    return newInstance(authRepositoryProvider.get(), tokenStoreProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, tokenStoreProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository, TokenStore tokenStore) {
    return new LoginViewModel(authRepository, tokenStore);
  }
}
