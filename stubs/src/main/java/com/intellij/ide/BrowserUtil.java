// Stand-in for the host's browser launcher. No page is opened here: the request is logged and kept, so nothing
// contacts an outside address.
package com.intellij.ide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrowserUtil {
  private static final List<String> requested = new CopyOnWriteArrayList<>();

  private BrowserUtil() {
  }

  public static void browse(String url) {
    requested.add(url);
    System.err.println("browse: " + url);
  }

  public static List<String> getRequested() {
    return List.copyOf(requested);
  }
}
