// Stand-in for the host's file helpers.
package com.intellij.openapi.util.io;

import java.io.File;

public final class FileUtil {
  private FileUtil() {
  }

  /** Deletes a file or a folder with all it holds; true when nothing is left. */
  public static boolean delete(File file) {
    File[] children = file.isDirectory() ? file.listFiles() : null;
    if (children != null) {
      for (File child : children) {
        if (!delete(child)) return false;
      }
    }
    return file.delete() || !file.exists();
  }
}
