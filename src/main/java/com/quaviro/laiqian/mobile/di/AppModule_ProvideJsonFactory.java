package com.quaviro.laiqian.mobile.di;

import kotlinx.serialization.json.Json;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideJsonFactory implements Factory<Json> {
  public AppModule_ProvideJsonFactory() {
  }

  @Override
  public Json get() {
    return provideJson();
  }

  public static AppModule_ProvideJsonFactory create() {
    return new AppModule_ProvideJsonFactory();
  }

  public static Json provideJson() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideJson());
  }
}
