// Stand-in for the host's product-kind checks: the platform prefix is read from the "idea.platform.prefix" system
// property, and whether this is the thin client from "idea.thin.client".
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  public static String getPlatformPrefix() {
    return System.getProperty("idea.platform.prefix", "idea");
  }

  public static boolean isCLion() {
    return "CL".equals(getPlatformPrefix());
  }

  public static boolean isAppCode() {
    return "AC".equals(getPlatformPrefix());
  }

  public static boolean isJetBrainsClient() {
    return Boolean.getBoolean("idea.thin.client");
  }
}
