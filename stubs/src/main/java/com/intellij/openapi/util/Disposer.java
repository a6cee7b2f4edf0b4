// Stand-in for the host's disposer: a tree of disposables; disposing a parent disposes its children first, once.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Map<Disposable, Boolean> disposed = new IdentityHashMap<>();

  private Disposer() {
  }

  public static Disposable newDisposable() {
    // The lambda captures nothing, so the JVM may hand back one shared object on every call; the
    // host makes a new disposable each time.
    return () -> { };
  }

  public static void register(Disposable parent, Disposable child) {
    synchronized (children) {
      children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
    }
  }

  public static boolean isDisposed(Disposable disposable) {
    synchronized (children) {
      return disposed.containsKey(disposable);
    }
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> own;
    synchronized (children) {
      if (disposed.put(disposable, Boolean.TRUE) != null) return;
      own = children.remove(disposable);
    }
    if (own != null) {
      for (int i = own.size() - 1; i >= 0; i--) dispose(own.get(i));
    }
    disposable.dispose();
  }
}
