// Stand-in for the host's message bundle: it has no texts here, so a message is its key, followed by its parameters.
package com.intellij.ide;

public final class IdeBundle {
  private IdeBundle() {
  }

  public static String message(String key, Object... params) {
    if (params == null || params.length == 0) return key;
    StringBuilder sb = new StringBuilder(key);
    for (Object p : params) sb.append(' ').append(p);
    return sb.toString();
  }
}
