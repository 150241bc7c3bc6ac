/*
 * Supplies MobileApi by taking a Retrofit instance from its Provider and passing it to
 * provideMobileApi on the AppModule singleton. A null result is rejected before it can reach
 * anyone.
 */
package com.quaviro.laiqian.mobile.di;

import com.quaviro.laiqian.mobile.data.remote.MobileApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideMobileApiFactory implements Factory<MobileApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideMobileApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MobileApi get() {
    return provideMobileApi(retrofitProvider.get());
  }

  public static AppModule_ProvideMobileApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideMobileApiFactory(retrofitProvider);
  }

  public static MobileApi provideMobileApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null, so callers
    // never get a null MobileApi.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMobileApi(retrofit));
  }
}
