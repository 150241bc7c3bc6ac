/*
 * Builds an UpdateRepository from a Context and a MobileApi. Each get call asks both Providers
 * again, so a new repository comes back each time unless something outside this class scopes the
 * binding.
 */
package com.quaviro.laiqian.mobile.data.update;

import android.content.Context;

import com.quaviro.laiqian.mobile.data.remote.MobileApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateRepository_Factory implements Factory<UpdateRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<MobileApi> apiProvider;

  public UpdateRepository_Factory(Provider<Context> contextProvider,
      Provider<MobileApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public UpdateRepository get() {
    // The context is requested before the API, so if the context Provider throws, the API Provider
    // is never asked.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static UpdateRepository_Factory create(Provider<Context> contextProvider,
      Provider<MobileApi> apiProvider) {
    return new UpdateRepository_Factory(contextProvider, apiProvider);
  }

  public static UpdateRepository newInstance(Context context, MobileApi api) {
    return new UpdateRepository(context, api);
  }
}
