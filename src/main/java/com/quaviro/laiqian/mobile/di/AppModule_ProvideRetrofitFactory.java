package com.quaviro.laiqian.mobile.di;

import kotlinx.serialization.json.Json;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Json> jsonProvider;

  private final Provider<OkHttpClient> clientProvider;


  public AppModule_ProvideRetrofitFactory(Provider<Json> jsonProvider, Provider<OkHttpClient> clientProvider) {
    this.jsonProvider = jsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(jsonProvider.get(), clientProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(Provider<Json> jsonProvider, Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideRetrofitFactory(jsonProvider, clientProvider);
  }

  public static Retrofit provideRetrofit(Json json, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofit(json, client));
  }
}
