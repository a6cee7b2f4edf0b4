// Stand-in for the host's string helpers.
package com.intellij.openapi.util.text;

public class StringUtil extends StringUtilRt {
  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }
}
