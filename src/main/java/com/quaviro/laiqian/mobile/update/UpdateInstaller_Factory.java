/*
 * Creates UpdateInstaller objects for Dagger from a Context provider, which is stored at
 * construction and asked again on every get; newInstance builds one from a Context already in
 * hand.
 */
package com.quaviro.laiqian.mobile.update;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateInstaller_Factory implements Factory<UpdateInstaller> {
  private final Provider<Context> contextProvider;

  public UpdateInstaller_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateInstaller get() {
    return newInstance(contextProvider.get());
  }

  public static UpdateInstaller_Factory create(Provider<Context> contextProvider) {
    return new UpdateInstaller_Factory(contextProvider);
  }

  public static UpdateInstaller newInstance(Context context) {
    return new UpdateInstaller(context);
  }
}
