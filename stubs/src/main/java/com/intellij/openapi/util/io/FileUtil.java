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

  /** A new empty temporary file, deleted when the program exits if [deleteOnExit]. */
  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws java.io.IOException {
    File file = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  /** [name] with every character that is not allowed in a file name replaced by '_'. */
  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^a-zA-Z0-9._ -]", "_");
  }
}
