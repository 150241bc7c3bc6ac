/*
 * Returns a new ReportFilterStore on every get call. The store needs no dependencies, so create
 * hands out one shared factory.
 */
package com.quaviro.laiqian.mobile.ui.filter;

import dagger.internal.Factory;

public final class ReportFilterStore_Factory implements Factory<ReportFilterStore> {
  @Override
  public ReportFilterStore get() {
    return newInstance();
  }

  public static ReportFilterStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReportFilterStore newInstance() {
    return new ReportFilterStore();
  }

  /**
   * The holder class builds the factory only when create first touches it.
   */
  private static final class InstanceHolder {
    private static final ReportFilterStore_Factory INSTANCE = new ReportFilterStore_Factory();
  }
}
