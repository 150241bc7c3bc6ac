/*
 * Dagger factory that builds a ReportRepository around a MobileApi obtained from a provider.
 */
package com.quaviro.laiqian.mobile.data.repository;

import com.quaviro.laiqian.mobile.data.remote.MobileApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportRepository_Factory implements Factory<ReportRepository> {
  private final Provider<MobileApi> apiProvider;

  public ReportRepository_Factory(Provider<MobileApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ReportRepository get() {
    // Fetches the MobileApi anew and returns a fresh ReportRepository on every call, so any
    // sharing comes from the provider's scoping.
    return newInstance(apiProvider.get());
  }

  public static ReportRepository_Factory create(Provider<MobileApi> apiProvider) {
    return new ReportRepository_Factory(apiProvider);
  }

  public static ReportRepository newInstance(MobileApi api) {
    return new ReportRepository(api);
  }
}
