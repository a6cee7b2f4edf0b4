// Stand-in for the host's disposable: something that releases what it holds when disposed.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
