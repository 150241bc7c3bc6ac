/*
 * Creates AnalysisViewModel instances from a report repository, an auth repository and a report
 * filter store. The constructor and create only store the three Providers, so nothing is resolved
 * until get runs. Each get call then asks the Providers in turn and passes the results to
 * newInstance, which calls the view model's constructor.
 */
package com.quaviro.laiqian.mobile.ui.analysis;

import com.quaviro.laiqian.mobile.data.repository.AuthRepository;
import com.quaviro.laiqian.mobile.data.repository.ReportRepository;
import com.quaviro.laiqian.mobile.ui.filter.ReportFilterStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalysisViewModel_Factory implements Factory<AnalysisViewModel> {
  private final Provider<ReportRepository> reportRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ReportFilterStore> filterStoreProvider;

  public AnalysisViewModel_Factory(Provider<ReportRepository> reportRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ReportFilterStore> filterStoreProvider) {
    this.reportRepositoryProvider = reportRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.filterStoreProvider = filterStoreProvider;
  }

  @Override
  public AnalysisViewModel get() {
    // The Providers are asked in argument order on every call, so each call builds a new view
    // model. Whether two view models share one filter store depends on how that Provider is
    // scoped, not on this class.
    return newInstance(reportRepositoryProvider.get(), authRepositoryProvider.get(), filterStoreProvider.get());
  }

  public static AnalysisViewModel_Factory create(
      Provider<ReportRepository> reportRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ReportFilterStore> filterStoreProvider) {
    return new AnalysisViewModel_Factory(reportRepositoryProvider, authRepositoryProvider, filterStoreProvider);
  }

  public static AnalysisViewModel newInstance(ReportRepository reportRepository,
      AuthRepository authRepository, ReportFilterStore filterStore) {
    return new AnalysisViewModel(reportRepository, authRepository, filterStore);
  }
}
