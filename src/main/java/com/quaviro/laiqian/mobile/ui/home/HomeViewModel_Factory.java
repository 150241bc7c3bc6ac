/*
 * Produces HomeViewModel from a report repository, an auth repository and a report filter store.
 * The constructor and create only keep the Providers. Each get call resolves all three and hands
 * them to newInstance, which calls the view model's constructor. Callers that already hold the
 * dependencies can call newInstance directly and skip the Providers.
 */
package com.quaviro.laiqian.mobile.ui.home;

import com.quaviro.laiqian.mobile.data.repository.AuthRepository;
import com.quaviro.laiqian.mobile.data.repository.ReportRepository;
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ReportRepository> reportRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ReportFilterStore> filterStoreProvider;

  public HomeViewModel_Factory(Provider<ReportRepository> reportRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ReportFilterStore> filterStoreProvider) {
    this.reportRepositoryProvider = reportRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.filterStoreProvider = filterStoreProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call resolves the Providers in argument order and returns a new view model. Whether two
    // view models get the same filter store depends on that Provider's scope, not on this class.
    return newInstance(reportRepositoryProvider.get(), authRepositoryProvider.get(), filterStoreProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<ReportRepository> reportRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ReportFilterStore> filterStoreProvider) {
    return new HomeViewModel_Factory(reportRepositoryProvider, authRepositoryProvider, filterStoreProvider);
  }

  public static HomeViewModel newInstance(ReportRepository reportRepository,
      AuthRepository authRepository, ReportFilterStore filterStore) {
    return new HomeViewModel(reportRepository, authRepository, filterStore);
  }
}
