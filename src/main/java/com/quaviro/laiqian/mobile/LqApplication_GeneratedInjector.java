/*
 * Members-injection contract: SingletonC implements it to fill an LqApplication's injected
 * members.
 */
package com.quaviro.laiqian.mobile;

public interface LqApplication_GeneratedInjector {
  void injectLqApplication(LqApplication lqApplication);
}
