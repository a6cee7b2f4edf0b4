package com.intellij.ide.cache;

/**
 * The cards of the login panel. The flow state is the obfuscator's opaque flag that the panel tests; non-null on the
 * normal path.
 */
public enum CardKind {
  PROVIDERS,
  CODE,
  WAITING,
  SUCCESS;

  private static String[] flowState = new String[0];

  public static String[] flowState() {
    return flowState;
  }

  public static void setFlowState(String[] state) {
    flowState = state;
  }
}
