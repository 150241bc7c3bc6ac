/*
 * Members-injection contract for MainActivity, implemented by ActivityC in the component tree.
 */
package com.quaviro.laiqian.mobile;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
