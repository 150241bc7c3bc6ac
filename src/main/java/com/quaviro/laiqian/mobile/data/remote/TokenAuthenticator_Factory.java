/*
 * Dagger factory that builds a TokenAuthenticator from a TokenStore and a Json instance, each
 * pulled from its own provider.
 */
package com.quaviro.laiqian.mobile.data.remote;

import com.quaviro.laiqian.mobile.data.local.TokenStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<Json> jsonProvider;

  public TokenAuthenticator_Factory(Provider<TokenStore> tokenStoreProvider,
      Provider<Json> jsonProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.jsonProvider = jsonProvider;
  }

  /**
   * Queries both providers on every call, TokenStore first and then Json, and builds a new
   * TokenAuthenticator each time. Whether those dependencies are shared depends on the providers'
   * scoping.
   */
  @Override
  public TokenAuthenticator get() {
    return newInstance(tokenStoreProvider.get(), jsonProvider.get());
  }

  public static TokenAuthenticator_Factory create(Provider<TokenStore> tokenStoreProvider,
      Provider<Json> jsonProvider) {
    return new TokenAuthenticator_Factory(tokenStoreProvider, jsonProvider);
  }

  /**
   * Static path used when the caller already holds both dependencies, bypassing the providers
   * entirely.
   */
  public static TokenAuthenticator newInstance(TokenStore tokenStore, Json json) {
    return new TokenAuthenticator(tokenStore, json);
  }
}
