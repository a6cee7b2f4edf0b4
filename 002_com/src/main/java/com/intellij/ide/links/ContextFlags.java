package com.intellij.ide.links;

/**
 * A property key of the panel model; each instance names one property. The static methods are the obfuscator's
 * opaque flags that the callers test; they hold the values of the normal path.
 */
public class ContextFlags<T> {
  private static int flag = 1;
  private static int mode;
  private static int state;
  private static int primaryFlag;
  private static int secondaryFlag = 1;

  public static int flag() {
    return flag;
  }

  public static int mode() {
    return mode;
  }

  public static int state() {
    return state;
  }

  public static int primaryFlag() {
    return primaryFlag;
  }

  public static int secondaryFlag() {
    return secondaryFlag;
  }
}
