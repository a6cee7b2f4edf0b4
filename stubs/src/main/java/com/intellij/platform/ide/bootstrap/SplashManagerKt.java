// Stand-in for the host's splash screen: this host shows none, so hiding it only records that it is hidden.
package com.intellij.platform.ide.bootstrap;

import java.awt.*;

public final class SplashManagerKt {
  private static volatile boolean hidden;

  private SplashManagerKt() {
  }

  public static void hideSplash() {
    hidden = true;
  }

  public static void hideSplashBeforeShow(Window window) {
    hidden = true;
  }

  public static boolean isSplashHidden() {
    return hidden;
  }
}
