// Stand-in for the host's basic string helpers.
package com.intellij.openapi.util.text;

public class StringUtilRt {
  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean startsWithIgnoreCase(String str, String prefix) {
    return str.regionMatches(true, 0, prefix, 0, prefix.length());
  }
}
